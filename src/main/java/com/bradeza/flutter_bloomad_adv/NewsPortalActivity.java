/*
 * Full-screen host for NewsSdk's news portal: the layout's container holds a NewsPortalFragment,
 * and an image button closes the screen.
 */
package com.bradeza.flutter_bloomad_adv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.mob.newssdk.NewsPortalFragment;

public class NewsPortalActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_portal);


        ImageView iv = findViewById(R.id.imageNewbutton);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        NewsPortalFragment fragment = NewsPortalFragment.newInstance();
        // commitNowAllowingStateLoss attaches the fragment synchronously inside onCreate and does
        // not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitNowAllowingStateLoss();
    }
}
