/*
 * Sends progress values as message 5010 to the popup's messageHandler, 60 ms apart, one block of
 * up to 34 values per startIndex. The thread sleeps between sends.
 */
package com.live.widget;

import android.os.Message;

class ScheduleProgressTask implements Runnable {
	final PlayMenuPopup owner;
	final int startIndex;
	ScheduleProgressTask(PlayMenuPopup popup, int index) {
		owner = popup;
		startIndex = index;
	}
	@Override
	public void run() {
		// Index 0 sends 0 to 33, index 1 sends 34 to 67, and index 2 sends 68 to 99. The i <= 99
		// bound stops the last block, which would otherwise run to 101.
		for (int i = startIndex * 34; (i < ((startIndex + 1) * 34)) && (i <= 99); i++) {
			Message msg = new Message();
			msg.what = 5010;
			msg.arg1 = i;
			owner.messageHandler.sendMessage(msg);
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
