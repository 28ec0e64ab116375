/*
 * Notified by UpdateDialog.dismiss, which clears the callback after calling it once.
 */
package com.live.widget;

public interface DismissCallback {
	void onDismiss();
}
