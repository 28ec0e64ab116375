/*
 * Adapts the Mirono player's listener callbacks to the shared MediaPlayerCallback, passing null
 * where that callback expects a player. Completion, error and info are forwarded only while the
 * controller's streamActive flag is set. play sets that flag true for the Mirono player and false
 * for the video view, so events from the Mirono player go unreported once the video view is
 * playing. onPrepared starts the Mirono player and is forwarded whatever the flag is; the
 * remaining events are ignored.
 */
package com.live.activity;

import com.live.widget.MediaPlayerCallback;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdEvent;

class PlayerEventListener implements MironoMediaPlayerListener {

	final PlayerController outer;
	final MediaPlayerCallback listener;
	private MediaPlayerCallback callback;

	PlayerEventListener(PlayerController playerController, MediaPlayerCallback listenerIn) {
		this.outer = playerController;
		this.listener = listenerIn;
		callback = this.listener;
	}

	@Override
	public void onAdEvent(AdEvent event) {
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	@Override
	public void onCompletion() {
		if (this.outer.streamActive && this.callback != null) {
			this.callback.onCompletion(null);
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		if (this.outer.streamActive && this.callback != null) {
			this.callback.onError(null, what, extra);
		}
		return true;
	}

	@Override
	public boolean onInfo(int what, int extra) {
		if (this.outer.streamActive && this.callback != null) {
			this.callback.onInfo(null, what, extra);
		}
		return false;
	}

	@Override
	public void onPrepared() {
		if (this.outer.mironoPlayer != null) {
			this.outer.mironoPlayer.start();
		}
		if (this.callback != null) {
			this.callback.onPrepared(null);
		}
	}

	@Override
	public void onSeek(int position) {
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void canSeek(boolean seekable) {
	}

	@Override
	public void canExit(boolean exitable) {
	}
}
