/*
 * Finds, off the UI thread, the channel entry whose name equals the saved channel. It then posts
 * either the icon display or a hide task to the popup's handler.
 */
package com.live.widget;

import java.util.ArrayList;

import com.live.model.ProgramDetail;
import com.live.net.ConfigLoader;
import com.live.util.AppPrefs;

class ProgramLoadTask implements Runnable {
	final ProgramInfoPopup popup;

	ProgramLoadTask(ProgramInfoPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		ArrayList<ProgramDetail> channelList = ConfigLoader
				.fetchQrCodeList(popup.context);
		String currentChannelName = AppPrefs.getChannel(popup.context);
		for (ProgramDetail detail : channelList) {
			// The first match wins; when none matches, currentChannel keeps whatever an earlier
			// run stored.
			if (currentChannelName.equals(detail.getName())) {
				popup.currentChannel = detail;
				break;
			}
		}

		if (popup.currentChannel != null)
			popup.handler.post(new ShowIconRunnable(this));
		else
			popup.handler.post(new ChannelHideTask(this));
	}
}
