/*
 * Click handler for the button that ends the network check. If the check did not fail, it hides
 * the check panel with the hide animation, returns focus to the check entry and makes the eight
 * menu rows focusable again. If the check failed, it first launches the system settings app, then
 * does the same reset. If the launch throws, a toast is shown and the panel stays open.
 * netCheckStarted is cleared in every case.
 */
package com.live.widget;

import android.content.Intent;
import android.view.View;

import com.privinor.livetv.R;

class NetSettingsClickListener implements View.OnClickListener {
	final PlayMenuPopup owner;
	NetSettingsClickListener(PlayMenuPopup popup) {
		owner = popup;
	}
	@Override
	public void onClick(View v) {
		if (!owner.netCheckFailed) {
			owner.netCheckLayout.setVisibility(View.GONE);
			// The show animation is cancelled before the hide animation starts, so the two never
			// run at the same time.
			owner.netCheckShowAnim.cancel();
			owner.netCheckHideAnim.start();
			owner.netCheckEntryLayout.requestFocus();
			owner.sourcesLayout.setFocusable(true);
			owner.screenLayout.setFocusable(true);
			owner.coreLayout.setFocusable(true);
			owner.bootLayout.setFocusable(true);
			owner.epgLayout.setFocusable(true);
			owner.updateLayout.setFocusable(true);
			owner.favoriteLayout.setFocusable(true);
			owner.clearDataLayout.setFocusable(true);
		} else {
			// 打开系统设置
            try {
                Intent netSettingsIntent = new Intent();
                owner.packageManager = owner.context.getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launch activity.
                // setFlags then throws, and the catch below shows the toast.
                netSettingsIntent = owner.packageManager.getLaunchIntentForPackage("com.android.settings");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                netSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(netSettingsIntent);
				owner.netCheckLayout.setVisibility(View.GONE);
				owner.netCheckShowAnim.cancel();
				owner.netCheckHideAnim.start();
				owner.netCheckEntryLayout.requestFocus();
				owner.sourcesLayout.setFocusable(true);
				owner.screenLayout.setFocusable(true);
				owner.coreLayout.setFocusable(true);
				owner.bootLayout.setFocusable(true);
				owner.epgLayout.setFocusable(true);
				owner.updateLayout.setFocusable(true);
				owner.favoriteLayout.setFocusable(true);
				owner.clearDataLayout.setFocusable(true);
            } catch(Exception e) {
				ToastHelper.makeText(owner.context, owner.context.getString(R.string.start_activity_failed));
            }
		}
		owner.netCheckStarted = false;
	}
}
