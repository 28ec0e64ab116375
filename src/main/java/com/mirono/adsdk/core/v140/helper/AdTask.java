/*
 * Polls the controller's playback position on a Timer thread, first after 100 ms and then every
 * second, and passes each new whole-second value to onPositionChanged until release cancels the
 * timer.
 */
package com.mirono.adsdk.core.v140.helper;

import com.mirono.adsdk.core.v140.MironoAdController;

import java.util.Timer;
import java.util.TimerTask;

public class AdTask {
	private Timer mTimer = null;
	MironoAdController mMironoAdController = null;

	public AdTask(MironoAdController avc) {
		mMironoAdController = avc;
	}

	public void startPlaySchedule() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TickTimerTask(), 100, 1000);
	}

	public void release(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	// Reports the playback position once per whole second change
	class TickTimerTask extends TimerTask {
		@Override
		public void run() {
			
			int pos = mMironoAdController.getCurrentPosition() / 1000;
			if (mPlayPositionSec != pos) {
				mMironoAdController.onPositionChanged(pos);
				mPlayPositionSec = pos;
			}
			
		}

		/**
		 * Starts at -1 so the first tick reports even position 0, and each startPlaySchedule makes
		 * a fresh task, so a restart reports again.
		 */
		private int mPlayPositionSec = -1;
	}
}
