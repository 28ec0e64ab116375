/*
 * Simulates a play position in milliseconds from the system clock until the real video starts,
 * then hands off to the player-based getter. reset must come first: it stores the start time as
 * the first list entry, and each pause and restart pair appends the paused length, so the position
 * is now minus the start minus all pauses. Example: reset at T, pause at T+3000, restart at T+5000
 * and a read at T+8000 give 6000.
 */
package com.mirono.adsdk.core.v140.helper;

import com.mirono.adsdk.core.interf.IPlayPrositionGetter;
import com.mirono.adsdk.core.util.Lg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayPrositionGetterBySystem implements IPlayPrositionGetter {

	/**
	 * The first entry is the reset time and later entries are pause lengths; all of them are
	 * subtracted from the current time.
	 */
	private List mTimeSlotList = new ArrayList();
	/**
	 * Wall time of the open pause, or 0 when no pause is open.
	 */
	private long mTempPauseTime = 0;
	private PlayPrositionGetterByPlayer mGetterByPlayer = null;
	private boolean mPlayingRealVideo = false;

	public PlayPrositionGetterBySystem(PlayPrositionGetterByPlayer pGetterByPlayer) {
		super();
		mGetterByPlayer = pGetterByPlayer;
	}

	@Override
	public synchronized int getPlayProsition() {
		if (mPlayingRealVideo) {
			return mGetterByPlayer.getPlayProsition();
		} else {
			long current = System.currentTimeMillis();
			if (mTempPauseTime > 0) {
				// While paused, the clock is frozen at the pause time, so a read at T+4000 in the
				// example returns 3000.
				current = current - (current - mTempPauseTime);
			}
			for (Iterator iterator = mTimeSlotList.iterator(); iterator.hasNext();) {
				Long duration = (Long) iterator.next();
				current = current - duration;
			}
			return (int) current;
		}
	}

	public synchronized void reset() {
		Lg.d("PlayPrositionGetterBySystem/reset/");
		mTimeSlotList.clear();
		mTimeSlotList.add(System.currentTimeMillis());
		mTempPauseTime = 0;
		mPlayingRealVideo = false;
	}

	public synchronized void onStartPlayRealVideo() {
		Lg.d("PlayPrositionGetterBySystem/onStartPlayRealVideo/");
		mPlayingRealVideo = true;
	}

	public synchronized void pause() {
		Lg.d("PlayPrositionGetterBySystem/pause/" + mPlayingRealVideo);
		if (!mPlayingRealVideo && mTempPauseTime == 0) {
			// A later pause keeps the earlier start. Only the first pause counts.
			mTempPauseTime = System.currentTimeMillis();
		}
	}

	public synchronized void restart() {
		Lg.d("PlayPrositionGetterBySystem/restart/" + mPlayingRealVideo + "/" + mTempPauseTime);
		// Only closes a pause opened by pause; after onStartPlayRealVideo, pause and restart have
		// no effect.
		if (!mPlayingRealVideo && mTempPauseTime > 0) {
			mTimeSlotList.add(System.currentTimeMillis() - mTempPauseTime);
			mTempPauseTime = 0;
		}
	}

}
