/*
 * Shows a progress ring that the caller feeds with fractions from 0 to 1, and plays a short reward
 * animation when a cycle finishes. setAdMode colours the ring red for ad items and in the primary
 * colour otherwise. onEnd with a reward runs a rising, fading reward text and a shaking red pack
 * image together, then resets them. It reports "ok" to Flutter only after the first such animation
 * for each view.
 */
package com.bradeza.flutter_bloomad_adv.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bradeza.flutter_bloomad_adv.FlutterBloomadAdvPlugin;
import com.bradeza.flutter_bloomad_adv.R;

public class CountdownView extends FrameLayout {

	private TextView mTvReward;
	private ImageView mIvRedPack;
	private DonutProgress mProgress;
	/**
	 * Per instance, so each newly inflated view reports to Flutter once.
	 */
	private boolean bReturnResult = true;

	public CountdownView(Context context) {
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setAdMode(boolean isAdMode) {
		if (isAdMode) {
			mProgress.setFinishedStrokeColor(Color.RED);
		} else {
			mProgress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
		}
	}

	public void onStart() {
		mProgress.setProgress(0.f);
	}

	/**
	 * The fraction is passed straight to the ring, whose max is 1, so 0.25 shows a quarter.
	 */
	public void onProgressUpdate(float fraction) {
		mProgress.setProgress(fraction);
	}

	public void onEnd(boolean hasReward, int amount) {
		// Without a reward the ring is cleared, with no animation and no Flutter call.
		if (!hasReward) {
			mProgress.setProgress(0.f);
			return;
		}

		Animator rewardAnimator = makeRewardAnimator();
		Animator redPackAnimator = makeRedPackAnimator();
		Animator alphaAnimator = makeAlphaAnimator();

		AnimatorSet animatorSet = new AnimatorSet();
		// The set ends with its longest member, the 1,100 ms red pack shake; the text rise ends at
		// 1,000 ms and its fade runs from 800 to 1,000 ms.
		animatorSet.playTogether(rewardAnimator, redPackAnimator, alphaAnimator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mTvReward.setVisibility(VISIBLE);
				mIvRedPack.setScaleX(0.9f);
				mIvRedPack.setScaleY(0.9f);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mTvReward.setVisibility(GONE);
				// Restores the resting pose, since the shake may stop at any angle between -20 and
				// 20 degrees.
				mIvRedPack.setRotation(0.f);
				mIvRedPack.setScaleX(1.f);
				mIvRedPack.setScaleY(1.f);
				// Report the result to Flutter only once
				if (bReturnResult) {
					bReturnResult = false;
					FlutterBloomadAdvPlugin.callBackFlutter("ok");
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animatorSet.start();
	}

	private void initView(Context context) {
		View root = View.inflate(context, R.layout.view_countdown, this);
		mTvReward = root.findViewById(R.id.tv_reward);
		mIvRedPack = root.findViewById(R.id.iv_red_pack);
		mProgress = root.findViewById(R.id.progress);
		mProgress.setMax(1);
	}



	private Animator makeRewardAnimator() {
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0.f, -5.f);
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.f);
		// Drives TextView.setTextSize(float), so the size grows from 10 to 30 sp.
		PropertyValuesHolder pvhSize = PropertyValuesHolder.ofFloat("textSize", 10.f, 30.f);
		ObjectAnimator rewardAnimator = ObjectAnimator.ofPropertyValuesHolder(mTvReward, pvhY, pvhAlpha, pvhSize);
		rewardAnimator.setInterpolator(new DecelerateInterpolator());
		rewardAnimator.setDuration(1000);
		return rewardAnimator;
	}

	private Animator makeRedPackAnimator() {
		ObjectAnimator redPackAnimator = ObjectAnimator.ofFloat(mIvRedPack, "rotation", -20.f, 20.f);
		// 100 ms per swing with 10 repeats gives 11 swings, 1,100 ms in all; each repeat restarts
		// at -20 degrees.
		redPackAnimator.setDuration(100).setRepeatCount(10);
		return redPackAnimator;
	}

	private Animator makeAlphaAnimator() {
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mTvReward, "alpha", 1.f, 0.f);
		alphaAnimator.setInterpolator(new DecelerateInterpolator());
		// A fade of 200 ms after 800 ms ends together with the 1,000 ms text rise.
		alphaAnimator.setStartDelay(800);
		alphaAnimator.setDuration(200);
		return alphaAnimator;
	}
}
