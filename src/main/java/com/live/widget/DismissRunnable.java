/*
 * Closes the given ProgramInfoPopup when run, as a delayed handler task.
 */
package com.live.widget;

class DismissRunnable implements Runnable {
	final ProgramInfoPopup popup;

	DismissRunnable(ProgramInfoPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.dismiss();
	}
}
