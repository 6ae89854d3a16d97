/*
 * Keeps the device's province and city codes, looked up from the server for the current position,
 * and saves them with the position and time they were fetched for. updateLocation first reloads
 * the saved area. If both location permissions are held and a network or GPS provider exists, it
 * handles the last known fix and registers a listener for periodic updates. Each fix goes to
 * handleLocation, which skips the request when the saved area is under a day old and neither
 * coordinate moved more than 0.01 degrees. Only a successful reply updates province, city and the
 * saved position.
 */
package com.mob.newssdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.mob.newssdk.ServerUrls;

import news.http.HttpResponse;
import news.http.Request;
import news.http.RequestParams;
import news.http.ResponseCallback;
import news.log.Logger;
import news.model.LocationData;
import news.model.Response;

/**
 * One instance comes from getInstance; the location listener and the response callback both read
 * and write its fields.
 */
public class AreaLocator {

    /**
     * Latest fix, set on every handled location even when no request follows; null until the first
     * fix arrives.
     */
    public  Double longitude, latitude;
    /**
     * Position the current province and city were fetched for, used only for the change check in
     * handleLocation.
     */
    private Double savedLongitude, savedLatitude;
    /**
     * Epoch millis of the last successful lookup; 0 when nothing is saved, which makes any fix old
     * enough to send a request.
     */
    private long savedTime;
    /**
     * Codes from the server reply; 0 by default and when no saved value is found.
     */
    public  int city;
    public  int province;

    /**
     * Created on the first call that reaches registration and reused after that, so it keeps the
     * Context of that first call.
     */
    private LocationListener locationListener;

    private void saveArea(Context context) {
        // Doubles are stored as their toString text and read back with Double.parseDouble in
        // loadArea; both saved coordinates are assigned just before the only call here.
        PrefsUtils.putString(context, "Area-latitude", savedLatitude.toString());
        PrefsUtils.putString(context, "Area-longitude", savedLongitude.toString());
        PrefsUtils.putInt(context, "Area-province", province);
        PrefsUtils.putInt(context, "Area-city", city);
        PrefsUtils.putLong(context, "Area-savedTime", savedTime);
    }

    private void loadArea(Context context){
        try {
            // A missing key yields the empty default, whose parse throws; the catch leaves any
            // coordinate not yet assigned unchanged, null on a fresh install, which turns off the
            // distance check.
            savedLatitude = Double.parseDouble(PrefsUtils.getString(context, "Area-latitude", ""));
            savedLongitude = Double.parseDouble(PrefsUtils.getString(context, "Area-longitude", ""));
        } catch (Exception ignored) {
        }
        // Read outside the try so province, city and time still load when the coordinates fail to
        // parse.
        province = PrefsUtils.getInt(context, "Area-province", 0);
        city = PrefsUtils.getInt(context, "Area-city", 0);
        savedTime = PrefsUtils.getLong(context, "Area-savedTime", 0);
    }

    public static AreaLocator getInstance() {
        return InstanceHolder.instance;
    }

    public void updateLocation(final Context context) {
        // Loaded before the permission checks, so the saved area is in memory even when the method
        // returns early.
        loadArea(context);
        // Both fine and coarse permission are required; if either is missing, no fix is read and
        // no updates are requested.
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || !PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        String provideName;
        // The network provider is preferred, and GPS is used only when no network provider exists;
        // getProvider tests that the provider exists, not that it is enabled.
        if (lm.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            provideName = LocationManager.NETWORK_PROVIDER;
        } else if (lm.getProvider(LocationManager.GPS_PROVIDER) != null) {
            provideName = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        // The cached fix is handled at once so a lookup need not wait for the first update; it is
        // null when the provider has none.
        @SuppressLint("MissingPermission") Location location = lm.getLastKnownLocation(provideName);
        if (location != null) {
            handleLocation(context, location);
        }
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    handleLocation(context, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
        }
        // Updates are requested with a minimum time of 3,600,000 ms (one hour) and a minimum
        // distance of 10 metres.
        lm.requestLocationUpdates(provideName, 1000 * 60 * 60, 10, locationListener);
    }

    /**
     * Example: saved latitude 31.230, new fix 31.238, same longitude, saved 5 hours ago gives a
     * difference of 0.008, so no request is sent; a fix at 31.245 (difference 0.015) sends one.
     */
    private void handleLocation(final Context context, final Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Long currentTime = System.currentTimeMillis();
        // skip the request if the saved area is less than a day old and the position barely moved
        if (currentTime - savedTime <= 1000 * 60 * 60 * 24 && savedLongitude != null && savedLatitude != null && savedLongitude != null) {
            // The negated comparison treats a difference of exactly 0.01, or a NaN difference, as
            // not changed.
            boolean latitudeNotChanged = !(Math.abs(savedLatitude - latitude) > 0.01);
            boolean longitudeNotChanged = !(Math.abs(savedLongitude - longitude) > 0.01);
            if (latitudeNotChanged && longitudeNotChanged) {
                return;
            }
        }
        RequestParams params = new RequestParams();
        // Coordinates go out as hundredths of a degree, cut toward zero: 31.2378 becomes 3123 and
        // -122.419 becomes -12241.
        params.put("latitude", String.valueOf((int) (latitude * 100)));
        params.put("longitude", String.valueOf((int) (longitude * 100)));
        // No saved state changes before the reply, and onFailure is empty, so after a transport
        // failure the next fix sends the request again.
        HttpClient.getInstance().getAbsolute(ServerUrls.getInstance().getReportUrl() + "/config/getLocation", params,
                new ResponseCallback<Response<LocationData>>(context.getMainLooper()) {
                    @Override
                    public void onResponse(Request request, HttpResponse<Response<LocationData>> responseResponse) {
                        // Each of the four guards logs and returns without touching province, city
                        // or the saved state.
                        if (!responseResponse.isSuccessful()) {
                            Logger.logWarn("newssdk", "getLocation: code=" + responseResponse.code());
                            return;
                        }
                        Response<LocationData> response = responseResponse.body();
                        if (response == null) {
                            Logger.logWarn("newssdk", "getLocation: body=null");
                            return;
                        }
                        if (response.getErrCode() != 0) {
                            Logger.logWarn("newssdk", "getLocation: errCode=" + response.getErrCode()
                                    + " errMsg=" + response.getErrMsg());
                            return;
                        }
                        LocationData data = response.getData();
                        if (data == null) {
                            Logger.logWarn("newssdk", "getLocation: data=null");
                            return;
                        }
                        province = data.getProvince();
                        city = data.getCity();
                        // Only a successful answer updates the saved position and time, so after
                        // any failure the next fix retries the request. The position saved is the
                        // one this answer was asked for.
                        savedLatitude = location.getLatitude();
                        savedLongitude = location.getLongitude();
                        savedTime = System.currentTimeMillis();
                        saveArea(context);
                    }

                    @Override
                    public void onFailure(Request request, Throwable throwable) {
                    }
                });
    }

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call; class initialization runs once, so every caller gets the same object.
     */
    private static class InstanceHolder {
        private static AreaLocator instance = new AreaLocator();
    }
}
