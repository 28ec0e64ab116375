// Stand-in for the Sohu TV player SDK's play fragment (no registry serves it): it plays the address
// it is given with android.media.MediaPlayer and reports to the SDK's callback.
package com.sohutv.tv.player.interfaces.impl;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import com.sohutv.tv.player.interfaces.ISohuTVPlayerCallback;

import java.io.IOException;

public class SohuTVPlayFragment extends Fragment {

	private final MediaPlayer player = new MediaPlayer();

	public void setPlayerCallback(final ISohuTVPlayerCallback callback) {
		player.setOnPreparedListener(callback::onPrepared);
		player.setOnSeekCompleteListener(mp -> callback.OnSeekCompleteListener());
		player.setOnBufferingUpdateListener(callback::onBufferingUpdate);
		player.setOnCompletionListener(callback::onCompletion);
		player.setOnErrorListener(callback::onError);
		player.setOnInfoListener(callback::onInfo);
		player.setOnVideoSizeChangedListener(callback::onVideoSizeChanged);
	}

	public void setVideoParam(String url) throws IOException {
		player.reset();
		player.setDataSource(url);
		player.prepareAsync();
	}

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public void stop() {
		player.stop();
	}

	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public int getDuration() {
		return player.getDuration();
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void onRelease() {
		player.reset();
	}
}
