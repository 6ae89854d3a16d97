/*
 * Overlay controls for each SDK video item. A like click shows a toast whose text depends on the
 * liked flag and sets the like icon's selected state to match, and a share click shows a toast.
 * Binding and progress updates do nothing.
 */
package com.bradeza.flutter_bloomad_adv.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mob.videosdk.AbstractVideoControllerView;
import com.bradeza.flutter_bloomad_adv.R;

public class VideoControllerView extends AbstractVideoControllerView {

    private ImageView mIvLike;

    public VideoControllerView(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.view_video_controller, this);
        mIvLike = root.findViewById(R.id.iv_like);
    }

    @Override
    public void onLikeClick(String videoId, int index, boolean liked) {
        Toast.makeText(getContext(), liked ? "点赞" : "取消点赞", Toast.LENGTH_SHORT).show();
        // Selected state mirrors the liked flag passed by the SDK.
        mIvLike.setSelected(liked);
    }

    @Override
    public void onShareClick(String videoId, int index, String title, String url, String content) {
        Toast.makeText(getContext(), "分享", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBind(String videoId, int index) {

    }

    @Override
    public void onProgressUpdate(String videoId, int index, int progress, int duration) {

    }
}
