/*
 * Defines the base for overlay views drawn over each video page: a FrameLayout that receives
 * callbacks for binding, playback progress, share taps and like taps. It also has a factory that
 * builds either the default controller or a caller-supplied subclass.
 */
package com.mob.videosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import video.widget.DefaultControllerView;

public abstract class AbstractVideoControllerView extends FrameLayout {

	public AbstractVideoControllerView(Context context) {
		this(context, null);
	}

	public AbstractVideoControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractVideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public abstract void onBind(String videoId, int position);

	public abstract void onProgressUpdate(String videoId, int position, int currentDuration, int totalDuration);

	public abstract void onShareClick(String videoId, int position, String videoTitle, String videoUrl, String videoImage);

	public abstract void onLikeClick(String videoId, int position, boolean alreadyLiked);

	/**
	 * A null class yields a DefaultControllerView. Otherwise the subclass needs a public
	 * constructor that takes one Context, and any reflection failure is rethrown unchecked. Every
	 * result is set to fill its parent.
	 */
	public static AbstractVideoControllerView newInstance(Context context, Class<?  extends AbstractVideoControllerView> cls) {
		AbstractVideoControllerView view;
		if (cls == null) {
			view = new DefaultControllerView(context);
		} else {
			try {
				view = cls.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
}
