/*
 * Adapts a Sohu TV play fragment to the ad-aware player base class: the su_original hooks pass
 * seek, stop, prepare, start, pause, duration and position calls to the fragment, and
 * SohuPlayerListener relays the fragment's callbacks back. Only initPlayer finds the fragment,
 * after inflating the host layout, and it hands control to the base class afterwards. Every hook
 * checks the fragment for null, so before it is found, or after release clears it, calls do
 * nothing and the getters return 0. The prepared and completion callbacks go through the ad
 * listener when one is set, letting it choose when the media listener is told.
 */
package com.mirono.player.lib.core.sohu;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohutv.tv.player.interfaces.ISohuTVPlayerCallback;
import com.sohutv.tv.player.interfaces.impl.SohuTVPlayFragment;
import com.mirono.adsdk.core.interf.IMironoAdEventListener;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.MResource;

public class SohuPlayer extends AdPlayer {
	/**
	 * Play fragment found in the inflated layout; null before initPlayer, when the lookup fails,
	 * and after release.
	 */
	private SohuTVPlayFragment mPlayer = null;
	private FragmentManager mFragmentManager = null;
	/**
	 * Inflated at most once per instance and added to the host view; later initPlayer calls only
	 * make it visible again.
	 */
	private View mLayout = null;

	@Override
	public void initPlayer(MironoMediaPlayer fdp, Context context,
			MironoMediaPlayerListener listener) {
		if (mLayout == null) {
			LogUtil.d("SohuPlayer-->initPlayer-->mLayout == null");
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			int layoutId = MResource.getIdByName(context, "layout",
					"cs_vooleplayer_sohu");
			LogUtil.d("SohuPlayer-->initPlayer-->layoutId-->" + layoutId);
			mLayout = mInflater.inflate(layoutId, null);
			fdp.addView(mLayout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			LogUtil.d("SohuPlayer-->initPlayer-->mLayout != null");
		}
		mLayout.setVisibility(View.VISIBLE);
		// The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
		mFragmentManager = ((FragmentActivity) context)
				.getSupportFragmentManager();
		int playerId = MResource.getIdByName(context, "id", "play_fragment");
		LogUtil.d("SohuPlayer-->initPlayer-->playerId-->" + playerId);
		// findFragmentById returns null when no fragment with that id is attached, which leaves
		// every hook a no-op.
		mPlayer = (SohuTVPlayFragment) mFragmentManager
				.findFragmentById(playerId);
		// Called last, so mPlayer is already assigned while the base class continues
		// initialization.
		super.initPlayer(fdp, context, listener);
	}

	@Override
	protected void su_originalSeek(int msec) {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalSeek");
			mPlayer.seekTo(msec);
		}
	}

	@Override
	protected void su_originalStop() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalStop");
			mPlayer.stop();
		}
	}

	@Override
	protected void su_originalInit(Context context,
			MironoMediaPlayerListener listener) {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalInit");
			// The callback captures the ad listener held at this moment, so a later change of
			// mMironoAdEventListener does not reach it.
			mPlayer.setPlayerCallback(new SohuPlayerListener(
					mMironoAdEventListener, listener));
		}
	}

	@Override
	protected void su_originalPrepare(String url) {
		if (mPlayer != null) {
			try {
				LogUtil.d("SohuPlayer-->su_originalPrepare-->url-->" + url);
				// Any exception from setVideoParam is logged and dropped here, so the caller gets
				// no failure signal from this hook.
				mPlayer.setVideoParam(url);
			} catch (Exception e) {
				LogUtil.d("SohuPlayer-->su_originalPrepare-->exception-->"
						+ e.toString());
			}
		}
	}

	@Override
	protected void su_originalStart() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalStart");
			mPlayer.start();
		}
	}

	@Override
	protected void su_originalPause() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->su_originalPause");
			mPlayer.pause();
		}
	}

	@Override
	protected int su_originalGetDuration() {
		if (mPlayer != null) {
			int time = mPlayer.getDuration();
			LogUtil.d("SohuPlayer-->su_originalGetDuration-->status-->"
					+ mCurrentStatus + "-->time-->" + time);
			return time;
		}
		return 0;
	}

	@Override
	protected int su_originalGetCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void reset() {
		LogUtil.d("SohuPlayer-->reset");
		// Releases the fragment's playback but keeps the reference, so later hooks still reach the
		// same fragment.
		if (mPlayer != null) {
			mPlayer.onRelease();
		}
		super.reset();
	}

	@Override
	public void release() {
		if (mPlayer != null) {
			LogUtil.d("SohuPlayer-->release");
			mPlayer.onRelease();
			// Clearing the reference turns every later hook into a no-op until initPlayer finds
			// the fragment again.
			mPlayer = null;
		}
		super.release();
	}

	@Override
	public void recycle() {
		LogUtil.d("SohuPlayer-->recycle");
		if (mPlayer != null) {
			mPlayer.onRelease();
		}
		// Unlike reset and release, recycle does not call the base class and leaves mPlayer set;
		// only the fragment manager reference is dropped.
		mFragmentManager = null;
	}

	@Override
	public void setLooping(boolean looping) {
		if (mPlayer != null) {
			mPlayer.setRetainInstance(true);
		}
	}

	/**
	 * Forwards Sohu player callbacks to the ad listener and the media player
	 * listener.
	 */
	public class SohuPlayerListener implements ISohuTVPlayerCallback {

		MironoMediaPlayerListener mMironoMediaPlayerListener = null;
		private IMironoAdEventListener mMironoAdEventListener = null;

		public SohuPlayerListener(IMironoAdEventListener mMironoAdEventListener,
				MironoMediaPlayerListener mMironoMediaPlayerListener) {
			this.mMironoMediaPlayerListener = mMironoMediaPlayerListener;
			this.mMironoAdEventListener = mMironoAdEventListener;
		}

		public void onPrepared(MediaPlayer mp) {
			LogUtil.d("SohuPlayer-->onPrepared");
			// Status is set before any listener runs, so code reading mCurrentStatus from a
			// listener already sees Prepared.
			SohuPlayer.this.mCurrentStatus = IPlayer.Status.Prepared;
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (mMironoMediaPlayerListener != null) {
						mMironoMediaPlayerListener.onPrepared();
					}
				}
			};
			// With an ad listener, the media listener's onPrepared is deferred until the ad
			// listener runs r; without one, it runs at once on this callback.
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onPrepared(r);
			} else {
				r.run();
			}
		}

		/**
		 * The three surface callbacks only log and change no state.
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			LogUtil.d("SohuPlayer-->surfaceChanged");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			LogUtil.d("SohuPlayer-->surfaceCreated");
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.d("SohuPlayer-->surfaceDestroyed");
		}

		@Override
		public void OnSeekCompleteListener() {
			LogUtil.d("SohuPlayer-->onSeekComplete");
			if (mMironoMediaPlayerListener != null) {
				mMironoMediaPlayerListener.onSeekComplete();
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			LogUtil.d("SohuPlayer-->onBufferingUpdate-->percent-->" + percent);
			if (mMironoMediaPlayerListener != null) {
				mMironoMediaPlayerListener.onBufferingUpdate(percent);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (mMironoMediaPlayerListener != null) {
						mMironoMediaPlayerListener.onCompletion();
					}
				}
			};
			LogUtil.d("SohuPlayer-->onCompletion");
			// Same deferral as onPrepared, but the status field is not updated on completion.
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onCompletion(r);
			} else {
				r.run();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.d("SohuPlayer-->onError-->what-->" + what + "-->extra-->"
					+ extra);
			// The ad listener is told first but cannot affect the result; the returned value comes
			// from the media listener, or is true when there is none.
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onError(what, extra);
			}
			if (mMironoMediaPlayerListener != null) {
				return mMironoMediaPlayerListener.onError(what, extra);
			}
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LogUtil.d("SohuPlayer-->onInfo-->what-->" + what + "-->extra-->" + extra);
			// Same order as onError: the ad listener is notified, then the media listener decides
			// the returned value, defaulting to true.
			if (mMironoAdEventListener != null) {
				mMironoAdEventListener.onInfo(what, extra);
			}
			if (mMironoMediaPlayerListener != null) {
				return mMironoMediaPlayerListener.onInfo(what, extra);
			}
			return true;
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LogUtil.d("SohuPlayer-->onVideoSizeChanged");
		}

	}

}
