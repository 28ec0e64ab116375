/*
 * Polls the player through message 9 every 2000 ms once startDelayedCheck runs, and handles a
 * one-shot message 16 from startHeartbeat. On 9, a prepared player that is not playing is counted,
 * and from the fifth such poll on the activity handler gets code 36 with a list of an empty entry
 * and the current URI. A playing stream shorter than 120 seconds triggers a source switch (22, no
 * retry). On 16, a player that is not ready makes the activity post 32.
 */
package com.live.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

class PlayerCheckHandler extends Handler {

	final PlayerController controller;

	PlayerCheckHandler(PlayerController playerController) {
		controller = playerController;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 9:
			if (controller.isReady()) {
				if (!controller.isPlaying()) {
					// retryCount is reset only by cancelDelayedCheck, so once it reaches 5 every
					// later failed poll sends message 36 again.
					if (controller.retryCount >= 5) {
						ArrayList list = new ArrayList();
						list.add("");
						list.add(controller.getVideoUri().toString());
						Message reply = new Message();
						reply.what = 36;
						reply.obj = list;
						controller.handler.sendMessage(reply);
					}
					Log.e("player", "media is not playing.");
					controller.retryCount = (1 + controller.retryCount);
				} else if (controller.getDuration() > 0L
						&& controller.getDuration() / 1000L < 120L) {
					Message reply = new Message();
					reply.what = 22;
					reply.obj = false;
					controller.handler.sendMessage(reply);
				}
			}
			
			// Reposts itself on every poll, so polling continues until cancelDelayedCheck removes
			// message 9.
			controller.checkHandler.sendEmptyMessageDelayed(9, 2000L);
			break;
		case 16:
			if (!controller.isReady()) {
				controller.handler.sendEmptyMessage(32);
			}
			break;
		}
		super.handleMessage(message);
	}
}
