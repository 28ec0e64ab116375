/*
 * Contract each player backend implements: initPlayer binds it to a host view, context and
 * listener, then prepare, start, pause, seekTo and stop drive playback while Status reports the
 * lifecycle state.
 */
package com.mirono.player.lib.core.interfaces;

import android.content.Context;

import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;

public interface IPlayer {
	static enum Status {
		Idle, Initialized, Prepared, Started, Paused, Stopped, Error, Completed;
	}

	void initPlayer(MironoMediaPlayer fdp, Context context,
			MironoMediaPlayerListener listener);

	void prepare(String url);

	void start();

	void start(int startpostion);

	void seekTo(int msec);

	void pause();

	void stop();

	int getCurrentPosition();

	int getDuration();

	void reset();

	void release();

	boolean onKeyDown(int keyCode);

	IPlayer.Status getCurrentStatus();

	void recycle();

	void setLooping(boolean looping);

}
