/*
 * Groups the prepared, error, completion and info MediaPlayer callbacks in one interface; error
 * and info return booleans.
 */
package com.live.widget;

import android.media.MediaPlayer;

public interface MediaPlayerCallback 
{
	public void onPrepared(MediaPlayer mp);
	
	public boolean onError(MediaPlayer mp, int what, int extra);
	
	public void onCompletion(MediaPlayer mp);
	
	public boolean onInfo(final MediaPlayer mp, int what, int extra);
}
