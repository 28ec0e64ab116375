/*
 * Keeps netCheckLayout visible while the hide animation starts, repeats or is cancelled. It sets
 * the layout GONE only when the animation ends, so the panel stays visible until the hide
 * animation finishes.
 */
package com.live.widget;

import android.animation.Animator;
import android.view.View;

class PanelHideListener implements Animator.AnimatorListener {
	final PlayMenuPopup owner;
	PanelHideListener(PlayMenuPopup popup) {
		owner = popup;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		owner.netCheckLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		owner.netCheckLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.netCheckLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		owner.netCheckLayout.setVisibility(View.VISIBLE);
	}
}
