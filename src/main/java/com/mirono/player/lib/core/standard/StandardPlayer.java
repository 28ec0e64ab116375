/*
 * A concrete AdPlayer whose su_ hooks drive one android.media.MediaPlayer and track its state in
 * mCurrentStatus. Start, pause, stop, seek and the getters are guarded by that state, so
 * MediaPlayer is only used where its state allows. initPlayer adds a full-size SurfaceView to the
 * MironoMediaPlayer before the SDK is initialized. su_originalInit then builds the MediaPlayer and
 * one StandardPlayerListener, which receives both the player's events and the surface's lifecycle.
 * Events go from that listener to the SDK's event listener, when one is set, and to the app's
 * listener; prepared and completion are handed to the SDK as Runnables.
 */
package com.mirono.player.lib.core.standard;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayer.Status;
import com.mirono.tvutils.LogUtil;

/**
 * Plays the play_url with android.media.MediaPlayer on a SurfaceView inside the MironoMediaPlayer.
 * Its events go to the ad SDK first, which holds back the app's onPrepared and onCompletion while
 * its ads need them to wait.
 */
public class StandardPlayer extends AdPlayer {

	/**
	 * Created in su_originalInit and set to null by release. The other methods check for null, or
	 * call isInPlaybackState, before touching it.
	 */
	private MediaPlayer mMediaPlayer = null;
	private SurfaceView mSurfaceView = null;
	/**
	 * Kept so that su_originalPrepare can report its own failures along the same path as
	 * MediaPlayer's errors.
	 */
	private StandardPlayerListener mPlayerListener = null;

	@Override
	public void initPlayer(MironoMediaPlayer fdp, Context context,
			MironoMediaPlayerListener listener) {
		// The surface has to exist before su_originalInit runs, because that method registers the
		// listener on its holder. Creating it before super.initPlayer covers an originalInit call
		// made during the SDK's init.
		mSurfaceView = new SurfaceView(context);
		fdp.addView(mSurfaceView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		super.initPlayer(fdp, context, listener);
	}

	@Override
	protected void su_originalInit(Context context, MironoMediaPlayerListener listener) {
		mMediaPlayer = new MediaPlayer();
		// One listener object serves all six MediaPlayer callbacks and the surface callback.
		StandardPlayerListener l = mPlayerListener = new StandardPlayerListener(listener);
		mMediaPlayer.setOnPreparedListener(l);
		mMediaPlayer.setOnCompletionListener(l);
		mMediaPlayer.setOnErrorListener(l);
		mMediaPlayer.setOnInfoListener(l);
		mMediaPlayer.setOnBufferingUpdateListener(l);
		mMediaPlayer.setOnSeekCompleteListener(l);
		mSurfaceView.getHolder().addCallback(l);
		mCurrentStatus = Status.Idle;
	}

	@Override
	protected void su_originalPrepare(String url) {
		LogUtil.d("StandardPlayer-->su_originalPrepare-->url-->" + url);
		try {
			// reset first returns a MediaPlayer in any state to Idle, which setDataSource
			// requires.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(url);
			mCurrentStatus = Status.Initialized;
			// Preparation is asynchronous, and Prepared is set later in onPrepared. Until then
			// isInPlaybackState is false, so start, seek and stop do nothing.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.d("StandardPlayer-->su_originalPrepare-->exception-->" + e);
			mMediaPlayer.reset();
			mCurrentStatus = Status.Error;
			// Reports the failure as MEDIA_ERROR_UNKNOWN with extra 0, so the SDK and the app
			// receive it the same way as a player error.
			mPlayerListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/** The states in which MediaPlayer may start, seek and tell its duration. */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null
				&& (mCurrentStatus == Status.Prepared || mCurrentStatus == Status.Started
						|| mCurrentStatus == Status.Paused || mCurrentStatus == Status.Completed);
	}

	@Override
	protected void su_originalStart() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentStatus = Status.Started;
		}
	}

	@Override
	protected void su_originalPause() {
		// Pausing happens only from Started. In any other state the call is ignored and the state
		// is kept.
		if (mCurrentStatus == Status.Started) {
			mMediaPlayer.pause();
			mCurrentStatus = Status.Paused;
		}
	}

	@Override
	protected void su_originalStop() {
		if (isInPlaybackState()) {
			mMediaPlayer.stop();
			// Stopped is not one of the isInPlaybackState states, so playing again requires a new
			// su_originalPrepare.
			mCurrentStatus = Status.Stopped;
		}
	}

	@Override
	protected void su_originalSeek(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
		}
	}

	@Override
	protected int su_originalGetDuration() {
		// Returns 0 outside the playback states, for example while preparing, instead of calling
		// into MediaPlayer.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	protected int su_originalGetCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void reset() {
		// reset keeps the MediaPlayer for reuse. After release sets it to null, start, pause,
		// stop, seek and the getters do nothing or return 0.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		super.reset();
	}

	@Override
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.release();
	}

	@Override
	public void setLooping(boolean looping) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(looping);
		}
	}

	/**
	 * Forwards the MediaPlayer's events to the ad SDK and to the app's listener, either of which may
	 * be null.
	 */
	class StandardPlayerListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

		private final MironoMediaPlayerListener mListener;

		StandardPlayerListener(MironoMediaPlayerListener listener) {
			mListener = listener;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The state becomes Prepared at once, but the app's onPrepared is wrapped in a
			// Runnable. That Runnable goes to the SDK when one is set, and otherwise runs
			// immediately.
			mCurrentStatus = Status.Prepared;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onPrepared();
					}
				}
			};
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onPrepared(r);
			} else {
				r.run();
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Follows the same pattern as onPrepared: the state becomes Completed at once, and the
			// app's onCompletion goes through the SDK when one is set.
			mCurrentStatus = Status.Completed;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onCompletion();
					}
				}
			};
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onCompletion(r);
			} else {
				r.run();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.d("StandardPlayer-->onError-->what-->" + what + "-->extra-->" + extra);
			mCurrentStatus = Status.Error;
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onError(what, extra);
			}
			// With no app listener, the error counts as handled (true), so MediaPlayer does not go
			// on to call onCompletion.
			return mListener == null || mListener.onError(what, extra);
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onInfo(what, extra);
			}
			// The SDK sees every info event, but only the app's answer is returned.
			return mListener == null || mListener.onInfo(what, extra);
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mListener != null) {
				mListener.onBufferingUpdate(percent);
			}
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mListener != null) {
				mListener.onSeekComplete();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Gives the surface to the player once it exists. surfaceDestroyed detaches it, so the
			// player is not left holding a destroyed surface.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	}
}
