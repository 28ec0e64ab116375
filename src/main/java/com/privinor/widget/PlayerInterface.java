/*
 * Callbacks a player view implements to receive MediaPlayer prepared, completion, info and error
 * events.
 */
package com.privinor.widget;

import android.media.MediaPlayer;

public interface PlayerInterface {
	public void onPrepared(MediaPlayer mp);
	public void onCompletion(MediaPlayer mp);
	public boolean onInfo(MediaPlayer mp, int what, int extra);
	public boolean onError(MediaPlayer mp, int what, int extra);
}
