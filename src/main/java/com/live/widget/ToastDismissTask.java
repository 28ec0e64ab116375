/*
 * Runnable posted by ToastHelper.show that cancels that helper's toast window when run.
 */
package com.live.widget;

class ToastDismissTask implements Runnable {

	final ToastHelper toastHelper;

	ToastDismissTask(ToastHelper toast) {
		this.toastHelper = toast;
	}

	@Override
	public void run() {
		toastHelper.cancel();
	}
}
