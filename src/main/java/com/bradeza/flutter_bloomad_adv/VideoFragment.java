/*
 * Hosts the video SDK's DrawVideoFragment as a child fragment and lays a CountdownView over it, so
 * that a ring fills during 60 seconds of video play. The SDK's video callbacks start, pause and
 * resume one shared ValueAnimator. Each animator frame passes its fraction to the countdown view.
 * When a cycle ends, the view plays its reward animation and, one second later, the animator
 * starts again, paused at once if the video was paused. Show and hide changes are passed to the
 * child fragment, and onDestroy strips the animator's listeners and cancels it.
 */
package com.bradeza.flutter_bloomad_adv;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;

import com.mob.videosdk.DrawVideoFragment;
import com.mob.videosdk.VideoSdk;
import com.mob.videosdk.VideoType;
import com.bradeza.flutter_bloomad_adv.util.ValueAnimatorUtils;
import com.bradeza.flutter_bloomad_adv.widget.CountdownView;

public class VideoFragment extends Fragment {

    private static final String TAG = VideoFragment.class.getSimpleName();


    public static Activity activity  = null;
    private static String strResult = null;
    private DrawVideoFragment mDrawVideoFragment;
    private CountdownView mCountdownView;

    /**
     * One full ring takes 60,000 ms of animator time, and the animator is paused while video is
     * paused, so this counts playing time only.
     */
    private static final long COUNTDOWN_DURATION = 60_000L;
    /**
     * Gap between the end of one cycle and the start of the next.
     */
    private static final long COUNTDOWN_INTERVAL = 1_000L;

    /**
     * Created with the fragment rather than the view, so one animator and its progress outlive a
     * re-created view; its 0 to 1 value is the ring fraction.
     */
    private ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0.f, 1.f);

    /**
     * Set by the first onVideoStart only; later starts resume the animator instead of restarting
     * it at zero.
     */
    private boolean mStarted;
    /**
     * Id of the video that last completed; start and resume callbacks for that same id leave the
     * animator paused.
     */
    private String mLastVideoId;
    /**
     * Read when a new cycle is started after the gap, so that cycle waits if playback is stopped.
     */
    private boolean mVideoPaused;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    // Walks the context wrapper chain until an Activity is found
    private static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, container, false);
        mCountdownView = root.findViewById(R.id.countdown);
        // Must run before configCountdown and the listener setters below, which all dereference
        // mDrawVideoFragment.
        addDrawVideoFragment();
        configCountdown();
        mDrawVideoFragment.setOnLikeClickListener(new VideoSdk.OnLikeClickListener() {
            @Override
            public boolean onLikeClick(String videoId, int index, boolean liked) {
                return false;
            }
        });
        mDrawVideoFragment.setOnShareClickListener(new VideoSdk.OnShareClickListener() {
            @Override
            public boolean onShareClick(String videoId, int index, String title, String url, String content) {
                return false;
            }
        });
        // The SDK's own progress is ignored; the countdown advances from animator time instead.
        mDrawVideoFragment.setProgressListener(new VideoSdk.ProgressListener() {
            @Override
            public void onProgressUpdate(String videoId, int index, int progress, int duration) {
            }
        });

        return root;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners go first, so the cancel schedules no new cycle.
        mValueAnimator.removeAllListeners();
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.cancel();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Relies on onCreateView having already created the child fragment.
        mDrawVideoFragment.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDrawVideoFragment.onHiddenChanged(hidden);
    }

    private void addDrawVideoFragment() {
        mDrawVideoFragment = DrawVideoFragment.newInstance();
        // Replace drops any child left in the container by an earlier view; committing now puts it
        // in place before onCreateView returns, and allowing state loss avoids the exception a
        // commit after saved state would throw.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mDrawVideoFragment)
                    .commitNowAllowingStateLoss();
    }

    private void configCountdown() {
        // Listeners set for an earlier view go, so a re-created view has each one once.
        mValueAnimator.removeAllListeners();
        mValueAnimator.removeAllUpdateListeners();
        // Linear timing keeps the fraction proportional to playing time, for example 30 s into a
        // cycle gives 0.5.
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(COUNTDOWN_DURATION);
        mDrawVideoFragment.setVideoListener(new VideoSdk.VideoListener() {
            @Override
            public void onVideoShow(String videoId, int mode) {
                Log.d(TAG, "onVideoShow");
                // mode 2 marks an ad item
                mCountdownView.setAdMode(VideoType.AD == mode);
            }

            @Override
            public void onVideoStart(String videoId, int index) {
                Log.d(TAG, "onVideoStart");
                if (!mStarted) {
                    mStarted = true;
                    ValueAnimatorUtils.resetDurationScale();
                    mValueAnimator.start();
                } else if (!videoId.equals(mLastVideoId)) {
                    mValueAnimator.resume();
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoPause(String videoId, int index) {
                Log.d(TAG, "onVideoPause");
                mValueAnimator.pause();
                mVideoPaused = true;
            }

            @Override
            public void onVideoResume(String videoId, int index) {
                Log.d(TAG, "onVideoResume");
                // Resuming the video that just completed keeps the countdown paused.
                if (!videoId.equals(mLastVideoId)) {
                    mValueAnimator.resume();
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoComplete(String videoId, int index) {
                Log.d(TAG, "onVideoComplete");
                mValueAnimator.pause();
                mVideoPaused = true;
                // Stored only on completion, so a replay of this same video does not advance the
                // countdown.
                mLastVideoId = videoId;
            }

            @Override
            public void onVideoError(String videoId, int index) {
                Log.d(TAG, "onVideoError");
                mValueAnimator.pause();
                mVideoPaused = true;
            }
        });

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCountdownView.onProgressUpdate(animation.getAnimatedFraction());
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mCountdownView.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every finished cycle takes the reward path with an amount of 1.
                mCountdownView.onEnd(true, 1);
                // Posting on the view runs the restart on its UI thread after the 1,000 ms gap.
                mCountdownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimatorUtils.resetDurationScale();
                        mValueAnimator.start();
                        // The new cycle starts at zero, then pauses at once if playback was
                        // stopped when the gap began.
                        if (mVideoPaused) {
                            mValueAnimator.pause();
                        }
                    }
                }, COUNTDOWN_INTERVAL);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
