package com.privinor.activity;

import android.animation.Animator;
import android.view.View;

/**
 * When the accepted notice has faded out, it is hidden and the channel data loads.
 */
class RegulationAnimatorListener implements Animator.AnimatorListener {
	final WelcomLiveTV activity;

	RegulationAnimatorListener(WelcomLiveTV activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.regulationLayout.setVisibility(View.GONE);
		activity.startInitTask();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
