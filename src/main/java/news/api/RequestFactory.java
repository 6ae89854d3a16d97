package news.api;

import android.net.Uri;

import com.mob.newssdk.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the requests Reporter sends. */
public class RequestFactory {

    /** A POST of the event's fields as JSON to the report server's /event. */
    public static ApiRequest createEventRequest(String category, String label, int cid, String from, int position, long timestamp) {
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null category, label or from
            // is left out of the body.
            body.put("category", category).put("label", label).put("cid", cid).put("from", from)
                    .put("position", position).put("timestamp", timestamp);
        } catch (JSONException ignore) {
        }
        // The path is appended to the report URL as it is, so that URL must not end in "/" or the
        // path gets a double slash.
        return new ApiRequest(ServerUrls.getInstance().getReportUrl() + "/event", null, body.toString());
    }

    /** A GET of the monitor address as it is. */
    public static ApiRequest createMonitorRequest(String urls) {
        // The address is used unchanged; createUrlRequest below builds the same kind of request.
        return new ApiRequest(urls, null, null);
    }

    public static ApiRequest createUrlRequest(String urls) {
        return new ApiRequest(urls, null, null);
    }

    /** A GET of the report server's /data-report/feedback with the pair under the key url. */
    public static ApiRequest createPairRequest(String url, String pair) {
        // appendQueryParameter percent-encodes both values, so a url holding "?" or "&" stays a
        // single parameter.
        String address = Uri.parse(ServerUrls.getInstance().getReportUrl() + "/data-report/feedback").buildUpon()
                .appendQueryParameter("url", url).appendQueryParameter("pair", pair).build().toString();
        return new ApiRequest(address, null, null);
    }
}
