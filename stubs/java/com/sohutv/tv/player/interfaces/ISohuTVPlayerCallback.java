// Stand-in for the Sohu TV player SDK (no registry serves it): the callback its play fragment
// reports to, with the members SohuPlayer implements.
package com.sohutv.tv.player.interfaces;

import android.media.MediaPlayer;

public interface ISohuTVPlayerCallback {

	void onPrepared(MediaPlayer mp);

	void OnSeekCompleteListener();

	void onBufferingUpdate(MediaPlayer mp, int percent);

	void onCompletion(MediaPlayer mp);

	boolean onError(MediaPlayer mp, int what, int extra);

	boolean onInfo(MediaPlayer mp, int what, int extra);

	void onVideoSizeChanged(MediaPlayer mp, int width, int height);
}
