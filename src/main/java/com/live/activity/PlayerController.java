package com.live.activity;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.common.util.codec.ByteCodec;
import com.live.widget.MediaPlayerCallback;
import com.live.widget.VideoView;
import com.mirono.player.lib.core.MironoMediaPlayer;

import java.io.UnsupportedEncodingException;

/**
 * The main player controller.
 * 
 */
public class PlayerController {

	private static int playerType = 1;

	public static boolean isTypeTwo() {
		return playerType == 2;
	}

	public static boolean isVideoViewMode() {
		return playerType == 1;
	}

	public static boolean isMironoMode() {
		return playerType == 3;
	}

	Handler handler = null;

	int retryCount = 0;

	// VideoViewCallback Variables
	private VideoView videoView = null;

	// Mirono mediaPlayer
	MironoMediaPlayer mironoPlayer = null;

	private boolean prepared = false;// the mirono player is only reset once it has prepared a stream

	boolean streamActive = false;// true while the current stream is played by the mirono player

	public PlayerController(Handler handler, VideoView videoView, MironoMediaPlayer mironoPlayer) {
		this.handler = handler;
		this.videoView = videoView;
		this.mironoPlayer = mironoPlayer;
		this.switchPlayer(playerType);
	}

	/**
	 * Get video width.
	 * 
	 * @return video width, 1 for the mirono player, 0 for other player types
	 */
	public int getVideoWidth() {
		int width = 0;
		if (playerType == 1) {
			width = videoView.getVideoWidth();
		} else if (playerType == 3) {
			width = 1;
		}
		return width;
	}

	/**
	 * Get video height.
	 * 
	 * @return video height, 1 for the mirono player, 0 for other player types
	 */
	public int getVideoHeight() {
		int height = 0;
		if (playerType == 1) {
			height = videoView.getVideoHeight();
		} else if (playerType == 3) {
			height = 1;
		}
		return height;
	}

	public void setPlayerListener(MediaPlayerCallback callback) {
		mironoPlayer.setMediaPlayerListener(new PlayerEventListener(this, callback));
	}

	/**
	 * Set video size.
	 * 
	 * @param width
	 *            view width
	 * @param height
	 *            view height
	 */
	public void setVideoSize(int width, int height) {
		if (playerType == 1) {
			videoView.setViewSize(width, height);
		} else if (playerType == 3) {
		}
	}

	/**
	 * switch Player For two player,only can use one at the same time.
	 * 
	 * @param type
	 *            player type,1=VideoView,3=MironoMediaPlayer
	 */
	public void switchPlayer(int type) {
		if (type == 1) {
			mironoPlayer.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			mironoPlayer.pause();
			mironoPlayer.stop();
		} else if (type == 3) {
			videoView.pausePlayback();
			videoView.schedulePause();
			videoView.release();
			videoView.setVisibility(View.GONE);
			mironoPlayer.setVisibility(View.VISIBLE);
		}
		playerType = type;
	}

	public View getView() {
		if (playerType == 1) {
			return videoView;
		} else if (playerType == 2) {
			return null;
		} else if (playerType == 3) {
			return mironoPlayer;
		}
		return null;
	}

	public String[] parseUrl(String mUrl) {
		mUrl = mUrl.substring(4);
		int index = mUrl.indexOf('/');
		String head = mUrl.substring(0, index);
		String tail = mUrl.substring(index + 1);
		return new String[] { head, tail };
	}

	/**
	 * Play vieo use mUrl with current player.
	 * 
	 * @param mUrl
	 *            video url
	 */
	public void play(String mUrl) {
		Log.d("player", "player url:" + mUrl);
		if (playerType == 1) {
			mironoPlayer.stop();
			videoView.setVideoPath(mUrl);
			streamActive = false;
		} else if (playerType == 3) {
			String[] args = parseUrl(mUrl);
			try {
				videoView.schedulePause();
				videoView.release();
				if (prepared) {
					mironoPlayer.reset();
				}
				Log.e("mirono", "v://" + new String(ByteCodec.decode(args[1]), "UTF-8"));
				mironoPlayer.prepareLive(args[0], new String(ByteCodec.decode(args[1]), "UTF-8"));
				prepared = true;
				streamActive = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * get current video uri with current player.
	 * 
	 * @return video uri
	 */
	public Uri getVideoUri() {
		if (playerType == 1) {
			return videoView.getVideoURI();
		} else if (playerType == 2) {
			return null;
		} else if (playerType == 3) {
			return Uri.parse("v://127.0.0.1");
		}
		return null;
	}

	/**
	 * stop play with current player.
	 */
	public void stopPlayback() {
		if (playerType == 1) {
			videoView.release();
		} else if (playerType == 3) {
			mironoPlayer.stop();
		}
	}

	public long getDuration() {
		if (playerType == 1) {
			return videoView.getDuration();
		} else if (playerType == 2) {
			return 0;
		} else if (playerType == 3) {
			return mironoPlayer.getDuration();
		} else {
			return 0;
		}
	}

	public boolean isPlaying() {
		if (playerType == 1) {
			return videoView.isPlaying();
		} else if (playerType == 2) {
			return false;
		} else if (playerType == 3) {
			return true;
		}
		return false;
	}

	public boolean isReady() {
		if (playerType == 1) {
			return videoView.isPrepared();
		} else if (playerType == 2) {
			return false;
		} else if (playerType == 3) {
			return true;
		} else {
			return false;
		}
	}

	final Handler checkHandler = new PlayerCheckHandler(this);

	public void startDelayedCheck() {
		cancelDelayedCheck();
		checkHandler.sendEmptyMessageDelayed(9, 2000L);
	}

	public void cancelDelayedCheck() {
		if (checkHandler != null)
			checkHandler.removeMessages(9);
		retryCount = 0;
	}

	public void startHeartbeat() {
		cancelHeartbeat();
		checkHandler.sendEmptyMessageDelayed(16, 600000L);
	}

	public void cancelHeartbeat() {
		if (checkHandler != null)
			checkHandler.removeMessages(16);
	}
}
