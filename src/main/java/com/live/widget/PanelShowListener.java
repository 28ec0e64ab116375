/*
 * Keeps netCheckLayout visible at the start, on repeat and at the end of the show animation. It
 * sets the layout GONE only on cancel, so a cancelled show leaves the panel hidden.
 */
package com.live.widget;

import android.animation.Animator;
import android.view.View;

class PanelShowListener implements Animator.AnimatorListener {
	final PlayMenuPopup owner;
	PanelShowListener(PlayMenuPopup popup) {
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
		owner.netCheckLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		owner.netCheckLayout.setVisibility(View.GONE);
	}

}
