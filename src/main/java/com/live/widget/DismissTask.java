/*
 * Posted by ChannelInfoPopup's auto-dismiss timer; running it calls the popup's dismiss, which
 * also stops the speed loop.
 */
package com.live.widget;

class DismissTask implements Runnable {
	final ChannelInfoPopup popup;
	DismissTask(ChannelInfoPopup popup) {
		this.popup = popup;
	}
	@Override
	public void run() {
		popup.dismiss();
	}
}
