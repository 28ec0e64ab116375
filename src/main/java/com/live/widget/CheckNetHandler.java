/*
 * Handler for PlayMenuPopup's network check, running on the thread whose Looper created it. It
 * routes message codes 5003 to 5010 to the popup's handler methods and text views. Any other code
 * is ignored.
 */
package com.live.widget;

import android.os.Handler;
import android.os.Message;

import com.privinor.livetv.R;

class CheckNetHandler extends Handler {
	final PlayMenuPopup owner;

	CheckNetHandler(PlayMenuPopup popup) {
		owner = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 5003:
				owner.handlePingInside(msg);
				break;
			case 5004:
				owner.handlePingOutside(msg);
				break;
			case 5005:
				// 5005 first shows the inside-network ping text, then starts the popup's check
				// task.
				owner.pingInsideText.setText(owner.context.getString(R.string.doing_ping_inside_net));
				owner.runCheckTask();
				break;
			case 5006:
				owner.handleCheckDns(msg);
				break;
			case 5007:
				owner.handleFixDns(msg);
				break;
			case 5008:
				owner.handleCleanData(msg);
				break;
			case 5009:
				owner.handleNetCheckFinish(msg);
				break;
			case 5010:
				// arg1 is passed as the only argument of the schedule_state pattern;
				// ScheduleProgressTask sends values from 0 to 99 under this code.
				int progress = msg.arg1;
				String schedule = String.format(owner.context.getString(R.string.schedule_state), progress);
				owner.scheduleText.setText(schedule);
				break;
		}
	}
}
