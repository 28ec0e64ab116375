/*
 * Stands between the app and a concrete player. Each IPlayer call is forwarded to the ad SDK's
 * operation handler, and the SDK in turn drives playback through the original* methods, which a
 * subclass implements with the su_ hooks. The SDK reaches the app through the IAdUIController
 * methods, which turn its stop and seek permissions, its seeks and its ad logs into calls on the
 * app's listener. initPlayer must run first, because it stores the view and the listener and
 * initializes the SDK singleton that later calls look up.
 */
package com.mirono.player.lib.core.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.mirono.adsdk.core.MironoAdSDK;
import com.mirono.adsdk.core.event.AdLog;
import com.mirono.adsdk.core.interf.IAdUIController;
import com.mirono.adsdk.core.interf.IMironoAdEventListener;
import com.mirono.adsdk.core.interf.IMironoAdOperationHandler;
import com.mirono.adsdk.core.interf.IMironoAdPlayer;
import com.mirono.adsdk.core.model.PlayInfo;
import com.mirono.adsdk.core.v140.parser.ParserFactory;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.player.lib.core.MironoMediaPlayerListener;
import com.mirono.player.lib.core.interfaces.IPlayer;

/**
 * A player with the ad SDK between the app and the real player: the app's calls go to the SDK's
 * operation handler, which plays the ads and calls the original* methods; those run the su_* hooks
 * of the real player. The ads are drawn on the MironoMediaPlayer.
 */
public abstract class AdPlayer implements IPlayer, IMironoAdPlayer, IAdUIController {

	/**
	 * Set by createMironoPlayerListener. Subclasses pass their player events to it whenever it is
	 * non-null.
	 */
	protected IMironoAdEventListener mMironoAdEventListener = null;
	/**
	 * This class writes it only in reset and release. Subclasses move it through the playback
	 * states.
	 */
	protected IPlayer.Status mCurrentStatus = IPlayer.Status.Idle;

	private MironoMediaPlayer mAdView = null;
	private MironoMediaPlayerListener mListener = null;

	@Override
	public void initPlayer(MironoMediaPlayer fdp, Context context,
			MironoMediaPlayerListener listener) {
		mAdView = fdp;
		mListener = listener;
		// This object is passed twice, once as the player the SDK drives and once as its UI
		// controller, together with the app's listener.
		MironoAdSDK.getInstance().init(context, this, this, listener);
	}

	/**
	 * The handler is looked up on every call rather than cached, so each app call reaches whatever
	 * handler the SDK holds at that moment.
	 */
	private IMironoAdOperationHandler handler() {
		return MironoAdSDK.getInstance().getVoolAdOperationHandler();
	}

	@Override
	public void prepare(String adxml) {
		handler().onPrepare(adxml);
	}

	@Override
	public void start() {
		handler().onStart();
	}

	@Override
	public void start(int startpostion) {
		handler().onStart(startpostion);
	}

	@Override
	public void seekTo(int msec) {
		handler().onSeek(msec);
	}

	@Override
	public void pause() {
		handler().onPause();
	}

	@Override
	public void stop() {
		handler().onStop();
	}

	@Override
	public int getCurrentPosition() {
		return handler().getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return handler().getDuration();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return handler().onKeyDown(keyCode);
	}

	@Override
	public void reset() {
		// Only marks the state Idle and does not tell the SDK. StandardPlayer resets its own
		// MediaPlayer before calling this.
		mCurrentStatus = IPlayer.Status.Idle;
	}

	@Override
	public void release() {
		// recycle also goes through here, so both methods release the SDK and return the state to
		// Idle.
		MironoAdSDK.getInstance().release();
		mCurrentStatus = IPlayer.Status.Idle;
	}

	@Override
	public void recycle() {
		release();
	}

	@Override
	public void setLooping(boolean looping) {
	}

	@Override
	public IPlayer.Status getCurrentStatus() {
		return mCurrentStatus;
	}

	// IMironoAdPlayer: the ad SDK drives the real player through these

	/** source is the auth module's ad XML; the real player gets its play_url. */
	@Override
	public void originalPrepare(String source) {
		// When the parser cannot read the source, playInfo is null and the real player is prepared
		// with a null url.
		PlayInfo playInfo = (PlayInfo) ParserFactory.generateParser(PlayInfo.class)
				.parse(source);
		su_originalPrepare(playInfo == null ? null : playInfo.play_url);
	}

	@Override
	public void originalStart() {
		su_originalStart();
	}

	@Override
	public void originalPause() {
		su_originalPause();
	}

	@Override
	public void originalStop() {
		su_originalStop();
	}

	@Override
	public void originalSeek(int msec) {
		su_originalSeek(msec);
	}

	@Override
	public int originalGetCurrentPosition() {
		return su_originalGetCurrentPosition();
	}

	@Override
	public int originalGetDuration() {
		return su_originalGetDuration();
	}

	@Override
	public boolean isAutoPushCurrentPosition() {
		return false;
	}

	@Override
	public void originalInit(Context context, Object adPlayerListener) {
		// The listener object must be a MironoMediaPlayerListener, or this cast throws
		// ClassCastException.
		su_originalInit(context, (MironoMediaPlayerListener) adPlayerListener);
	}

	@Override
	public Object createMironoPlayerListener(IMironoAdEventListener mironoAdListener,
			Object orignalListener) {
		// Keeps the SDK's event listener for subclasses and returns the app's listener unwrapped.
		// The real player then reports to the app directly and to the SDK separately.
		mMironoAdEventListener = mironoAdListener;
		return orignalListener;
	}

	// IAdUIController: what the ad SDK tells the app

	@Override
	public ViewGroup getAdView() {
		return mAdView;
	}

	@Override
	public void setIsStop(boolean isStop) {
		if (mListener != null) {
			mListener.canExit(isStop);
		}
	}

	@Override
	public void setIsSeek(boolean isSeek) {
		if (mListener != null) {
			mListener.canSeek(isSeek);
		}
	}

	@Override
	public void onSeek(int pos) {
		// Goes through seekTo, so the seek passes the SDK handler again before the app's onSeek is
		// called.
		seekTo(pos);
		if (mListener != null) {
			mListener.onSeek(pos);
		}
	}

	@Override
	public void onAdLog(AdLog adLog) {
		if (mListener != null) {
			// Copies the five log fields into an AdEvent. With no listener, the log is dropped.
			mListener.onAdEvent(new AdEvent(adLog.getAdType(), adLog.getStatus(),
					adLog.getDuration(), adLog.getAdPosition(), adLog.getCurrentPosition()));
		}
	}

	/**
	 * These hooks act on the real player and are reached through the original* methods above.
	 */
	protected abstract void su_originalSeek(int msec);

	protected abstract void su_originalStop();

	protected abstract void su_originalInit(Context context,
			MironoMediaPlayerListener listener);

	protected abstract void su_originalPrepare(String url);

	protected abstract void su_originalStart();

	protected abstract void su_originalPause();

	protected abstract int su_originalGetDuration();

	protected abstract int su_originalGetCurrentPosition();
}
