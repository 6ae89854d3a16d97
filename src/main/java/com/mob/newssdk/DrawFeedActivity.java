/*
 * Shows the draw-video fragment as the activity's whole content.
 */
package com.mob.newssdk;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mob.videosdk.DrawVideoFragment;

/** The draw-video feed opened from the news feed's draw-video entry. */
public class DrawFeedActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, DrawVideoFragment.newInstance())
                    .commit();
        }
    }
}
