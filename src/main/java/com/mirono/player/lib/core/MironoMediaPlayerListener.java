package com.mirono.player.lib.core;

import com.mirono.player.lib.core.ad.AdEvent;

/**
 * What MironoMediaPlayer tells the app: player events, ad events, and whether seek and exit are
 * allowed while ads show.
 */
public interface MironoMediaPlayerListener {

	void onAdEvent(AdEvent event);

	void onBufferingUpdate(int percent);

	void onCompletion();

	boolean onError(int what, int extra);

	boolean onInfo(int what, int extra);

	void onPrepared();

	void onSeek(int position);

	void onSeekComplete();

	void canSeek(boolean seekable);

	void canExit(boolean exitable);
}
