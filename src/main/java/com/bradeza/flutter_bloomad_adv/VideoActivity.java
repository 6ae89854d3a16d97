/*
 * Hosts a VideoFragment full screen and tells Dart when the screen really closes. onCreate adds
 * the fragment under the tag "TAB0", or shows one already restored, and wires a close button. Back
 * needs two presses within two seconds, and onDestroy sends "VideoClose" through
 * FlutterBloomadAdvPlugin.callBackFlutter.
 */
package com.bradeza.flutter_bloomad_adv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        showFragment(0);

        ImageView iv = findViewById(R.id.imagebutton);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back presses more than 2000 ms apart only show the toast.
     */
    private static final long MAX_PRESS_BACK_INTERVAL = 2000L;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long timeInMillis = System.currentTimeMillis();
            // Example: with mLastBackPressedTime at 10000, a press at 11500 is 1500 ms later,
            // which is not above 2000, so the screen finishes. A press at 13000 would instead show
            // the toast and store 13000.
            if (timeInMillis - mLastBackPressedTime > MAX_PRESS_BACK_INTERVAL) {
                Toast.makeText(this, "再按一次返回", Toast.LENGTH_SHORT).show();
                mLastBackPressedTime = timeInMillis;
                return true;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Starts at 0, so the first back press always just shows the toast.
     */
    private long mLastBackPressedTime;

    /**
     * position is ignored; every call returns a new VideoFragment.
     */
    private Fragment newFragment(int position){
        return VideoFragment.newInstance();
    }

    /**
     * Position 0 reuses a fragment restored under "TAB0" instead of adding a second one; any other
     * position hides that fragment.
     */
    private void showFragment(int position){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "TAB0");

        if (position == 0) {
        if (fragment == null) {
        transaction.add(R.id.container, newFragment(0), "TAB0")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else {
        transaction.show(fragment);
        }
        } else {
        if (fragment != null) {
        transaction.hide(fragment);
        }
        }
        transaction.commitNowAllowingStateLoss();
        }

    public void callBackVA(String event) {
        FlutterBloomadAdvPlugin.callBackFlutter(event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change re-creates the screen, which stays open: Dart is told only of a
        // real close.
        if (!isChangingConfigurations()) {
            callBackVA("VideoClose");
        }
    }
}
