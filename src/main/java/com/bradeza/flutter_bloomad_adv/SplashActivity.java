/*
 * Shows an AdSdk splash ad in a full-screen container and closes itself when the ad is dismissed,
 * fails, or the user returns after leaving. onCreate reads the slot id from the intent. It loads
 * the ad at once if the runtime permissions are already held, or else after the permission dialog
 * answers. mPaused links the lifecycle to the ad listener: a dismiss that happens while paused is
 * left to onResume, which then finishes the screen.
 */
package com.bradeza.flutter_bloomad_adv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mob.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity {

    private final static String TAG = "SplashActivity";
    /**
     * Used only to match the answer in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x400;
    /**
     * Passed to loadSplashAd as its timeout in milliseconds, so 5000 gives the ad 5 seconds to
     * load.
     */
    private static final int SPLASH_LOAD_TIMEOUT = 5000;

    private FrameLayout mContainer;
    /**
     * Default slot id, replaced in getExtraInfo by a non-empty "adSlot" extra.
     */
    private String mCodeId = "887302211";
    /**
     * True from onPause until the next onResume or permission answer.
     */
    private boolean mPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.container);

        getExtraInfo();

        if (checkAndRequestPermission()) {
            loadSplashAd();
        }
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String adSlot = intent.getStringExtra("adSlot");
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty extra keeps the
        // default slot.
        if(!TextUtils.isEmpty(adSlot) )
            mCodeId = adSlot;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after any pause finishes the splash instead of showing the ad again.
        if (mPaused) {
            next();
        }
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home keys are swallowed while the splash is shown
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSIONS_REQUEST_CODE){
            // The permission dialog pauses the screen; without this reset, the following onResume
            // would finish the splash before the ad could show.
            mPaused = false;
            // The ad loads whatever the user chose, so denied permissions do not stop it.
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        AdSdk.getInstance().loadSplashAd(this, mCodeId,
                // Splash container
                mContainer,
                // Timeout in millis
                SPLASH_LOAD_TIMEOUT,
                new AdSdk.SplashAdListener() {
                    @Override
                    public void onAdLoad(String s) {
                        Log.d(TAG, "SplashAd onAdLoad");
                    }

                    @Override
                    public void onAdShow(String s) {
                        Log.d(TAG, "SplashAd onAdShow");
                    }

                    @Override
                    public void onAdClick(String s) {
                        Log.d(TAG, "SplashAd onAdClick");
                    }

                    @Override
                    public void onAdDismiss(String s) {
                        Log.d(TAG, "SplashAd onAdDismiss");
                        // If the screen is paused, onResume finishes it instead.
                        if(!mPaused){
                            next();
                        }
                    }

                    @Override
                    public void onError(String s, int code, String msg) {
                        Log.d(TAG, "SplashAd onError: code=" + code
                                + ", message=" + msg);
                        // The toast reads like "【1001】message"; the splash then closes at once.
                        Toast.makeText(SplashActivity.this, "【" + code + "】" + msg, Toast.LENGTH_LONG).show();
                        next();
                    }
                });
    }



    private boolean checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0以上才需要动态请求权限
            return true;
        }
        // Each of the three permissions not yet granted is collected. If none is missing, the ad
        // loads at once; otherwise a single request is sent, and loading waits for
        // onRequestPermissionsResult.
        List<String> dangerousPermissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dangerousPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (dangerousPermissions.isEmpty()) {
            return true;
        } else {
            String[] permissions = new String[dangerousPermissions.size()];
            dangerousPermissions.toArray(permissions);
            requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
            return false;
        }
    }

    private void next() {
        finish();
        // overridePendingTransition(0, 0) turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    private boolean isLauncher() {
        boolean isLauncher = false;
        Intent intent = getIntent();
        if (intent != null) {
            isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intent.getAction());

        }
        return isLauncher;
    }
}
