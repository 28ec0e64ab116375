/*
 * A layout view that gets a play address in the background and then plays it with a player built
 * for the requested source. Each prepare variant sets mPlayerType and starts a GetUrlTask with
 * fifteen positional strings. The task asks AuthManager for ad XML. The result comes back in
 * onPostExecute and goes to prepare(String), which checks PlayInfo.play_url, calls initPlayer, and
 * hands the XML to mPlayer. Playback and query calls forward to mPlayer and do nothing before it
 * exists. reset and release cancel the latest task.
 */
package com.mirono.player.lib.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.mirono.adsdk.core.MironoAdSDK;
import com.mirono.adsdk.core.model.PlayInfo;
import com.mirono.adsdk.core.v140.parser.ParserFactory;
import com.mirono.epg.ap.Ad;
import com.mirono.epg.ap.AuthManager;
import com.mirono.player.lib.core.MironoPlayerFactory.PlayerType;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.mirono.player.lib.core.interfaces.IPlayer.Status;
import com.mirono.tvutils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class MironoMediaPlayer extends RelativeLayout {

	/**
	 * Any other cdnType, including null, selects EPG_MIRONO.
	 */
	private static final String CP_TYPE_SOHU = "2";
	/**
	 * Sent as both arguments of onError when no ad XML or no play_url is obtained.
	 */
	private static final int PLAY_AUTH_ERROR = -1001;

	private Context mContext = null;

	/**
	 * mCurrentPlayerType is the type of the built mPlayer, or null when there is none. mPlayerType
	 * is the type asked for by the latest prepare call.
	 */
	private PlayerType mCurrentPlayerType = null;
	private PlayerType mPlayerType = null;

	/**
	 * onPostExecute compares itself against this field, so only the newest task's result is used.
	 */
	private GetUrlTask mGetUrlTask = null;

	private IPlayer mPlayer = null;

	private MironoMediaPlayerListener mMironoMediaPlayerListener = null;

	public MironoMediaPlayer(Context context) {
		super(context);
		init(context);
	}

	public MironoMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MironoMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
	}

	public void setMediaPlayerListener(
			MironoMediaPlayerListener mironoMediaPlayerListener) {
		this.mMironoMediaPlayerListener = mironoMediaPlayerListener;
	}

	/**
	 * The argument order passed to the task differs from this method's parameters. adCache goes in
	 * slot 7 and the version "1.4.0" in slot 14, matching the indices that doInBackground reads.
	 */
	public void prepare(String mid, String sid, String fid, String pid,
			String playtype, String downUrl, String mtype, String ispid,
			String coderate, String mediumtype, String epgid, String cpid,
			String cdnType) {
		String adCache = MironoAdSDK.getInstance().getUsercache(mContext);
		if (CP_TYPE_SOHU.equals(cdnType)) {
			mPlayerType = PlayerType.EPG_SOHU;
		} else {
			mPlayerType = PlayerType.EPG_MIRONO;
		}
		// Replaces any earlier task without cancelling it; a replaced task's address is dropped in
		// onPostExecute. Only reset() and release() cancel, and only the latest task.
		mGetUrlTask = new GetUrlTask(this);
		mGetUrlTask.execute(mid, sid, fid, pid, playtype, downUrl, mtype,
				adCache, ispid, coderate, mediumtype, epgid, cpid, cdnType,
				"1.4.0");
	}

	/**
	 * The encoded channel is passed in slot 2, which doInBackground reads as fid, with playtype
	 * "1000". For example, cdnType "3" and channelkey "a b" give "3_a+b".
	 */
	public void prepareLive(String cdnType, String channelkey) {
		mPlayerType = PlayerType.LIVE_MIRONO;
		String mid = "";
		try {
			// UTF-8 support is required by Java, so the catch does not run and mid is never left
			// empty.
			mid = URLEncoder.encode(cdnType + "_" + channelkey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mGetUrlTask = new GetUrlTask(this);
		mGetUrlTask.execute("1", "1", mid, "1", "1000", null, null, null, null,
				null, null, null, null, null, null);
	}

	/**
	 * playparam becomes "stime=<starttime>&ext=oid:<oemid>". It is Base64-encoded on one line and
	 * sent in the downUrl slot with playtype "1100".
	 */
	public void prepareTimeShift(String cdnType, String channelkey,
			String starttime) {
		mPlayerType = PlayerType.LIVE_MIRONO;
		String mid = "";
		try {
			mid = URLEncoder.encode(cdnType + "_" + channelkey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String playparam = "stime=" + starttime + "&ext=oid:"
				+ AuthManager.GetInstance().getUser().getOemid();
		String encodePlayParam = Base64.encodeToString(playparam.getBytes(),
				Base64.NO_WRAP);
		mGetUrlTask = new GetUrlTask(this);
		mGetUrlTask.execute("1", "1", mid, "1", "1100", encodePlayParam, null,
				null, null, null, null, null, null, null, null);
	}

	/**
	 * pType goes into etime, next to stime, and the request uses playtype "1500". Otherwise this
	 * matches prepareTimeShift.
	 */
	public void preparePlayBack(String cdnType, String channelkey,
			String starttime, String pType) {
		mPlayerType = PlayerType.LIVE_MIRONO;
		String mid = "";
		try {
			mid = URLEncoder.encode(cdnType + "_" + channelkey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String playparam = "stime=" + starttime + "&etime=" + pType + "&ext=oid:"
				+ AuthManager.GetInstance().getUser().getOemid();
		String encodePlayParam = Base64.encodeToString(playparam.getBytes(),
				Base64.NO_WRAP);
		mGetUrlTask = new GetUrlTask(this);
		mGetUrlTask.execute("1", "1", mid, "1", "1500", encodePlayParam, null,
				null, null, null, null, null, null, null, null);
	}

	/**
	 * Runs on the main thread from onPostExecute. The XML is parsed here only to check for
	 * play_url, and the same unparsed string is then passed to the player.
	 */
	final void prepare(String adxml) {
		PlayInfo playInfo = (PlayInfo) ParserFactory
				.generateParser(PlayInfo.class).parse(adxml);
		if (playInfo == null || playInfo.play_url == null) {
			if (mMironoMediaPlayerListener != null) {
				mMironoMediaPlayerListener.onError(PLAY_AUTH_ERROR,
						PLAY_AUTH_ERROR);
			}
		} else {
			initPlayer();
			if (mPlayer != null) {
				mPlayer.prepare(adxml);
			}
		}
	}

	private void initPlayer() {
		// A player is rebuilt only when the type changes. The old one is recycled and its views
		// removed before the new one attaches to this layout. release() clears the type, so the
		// next prepare rebuilds the player.
		if ((mCurrentPlayerType == null || (mCurrentPlayerType != null && mCurrentPlayerType != mPlayerType))) {
			if (mPlayer != null) {
				mPlayer.recycle();
			}
			removeAllViews();
			// getPlayer creates a new player for every PlayerType value, so mPlayer is non-null
			// after a rebuild.
			mPlayer = MironoPlayerFactory.getPlayer(mPlayerType);
			mPlayer.initPlayer(this, mContext, mMironoMediaPlayerListener);
			mCurrentPlayerType = mPlayerType;
		}
	}

	public void start(int currentPosition) {
		if (mPlayer != null) {
			mPlayer.start(currentPosition);
		}
	}

	public void seekTo(int currentPosition) {
		if (mPlayer != null) {
			mPlayer.seekTo(currentPosition);
		}
	}

	public void start() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	public void setLooping(boolean isLooping) {
		if (mPlayer != null) {
			mPlayer.setLooping(isLooping);
		}
	}

	/**
	 * After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a pending address
	 * never reaches prepare(String). The player and its type are kept for reuse.
	 */
	public void reset() {
		// 结束取播放地址请求
		if (mGetUrlTask != null) {
			mGetUrlTask.cancel(true);
		}
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	/**
	 * mGetUrlTask is not cleared. Cancelling a task that has already finished has no effect.
	 */
	public void release() {
		// 结束取播放地址请求
		if (mGetUrlTask != null) {
			mGetUrlTask.cancel(true);
		}
		if (mPlayer != null) {
			// mPlayer and mCurrentPlayerType are both cleared.
			mPlayer.release();
			mPlayer = null;
			mCurrentPlayerType = null;
		}
	}

	/**
	 * Returns 0 without a player. getDuration does the same, and getCurrentStatus returns Idle.
	 */
	public int getCurrentPosition() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mPlayer != null) {
			return mPlayer.getDuration();
		}
		return 0;
	}

	public Status getCurrentStatus() {
		if (mPlayer != null) {
			return mPlayer.getCurrentStatus();
		}
		return Status.Idle;
	}

	/**
	 * Returns false when there is no player, leaving the key to the caller.
	 */
	public boolean onKeyDown(int keyCode) {
		if (mPlayer != null) {
			return mPlayer.onKeyDown(keyCode);
		}
		return false;
	}

	/**
	 * Static so it holds the view only through the player field. The request runs off the main
	 * thread, and the result is delivered on it.
	 */
	private static class GetUrlTask extends AsyncTask<String, Integer, String> {

		final MironoMediaPlayer player;

		GetUrlTask(MironoMediaPlayer player) {
			super();
			this.player = player;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.d("GetUrlTask-->onPreExecute");
		}

		/**
		 * Expects exactly fifteen strings in the fixed order built by the prepare methods. Fewer
		 * would throw when an index is read.
		 */
		@Override
		protected String doInBackground(String... params) {
			LogUtil.d("GetUrlTask-->doInBackground");
			String mid = params[0];
			LogUtil.d("GetUrlTask-->mid-->" + params[0]);
			String sid = params[1];
			LogUtil.d("GetUrlTask-->sid-->" + params[1]);
			String fid = params[2];
			LogUtil.d("GetUrlTask-->fid-->" + params[2]);
			String pid = params[3];
			LogUtil.d("GetUrlTask-->pid-->" + params[3]);
			String playtype = params[4];
			LogUtil.d("GetUrlTask-->playtype-->" + params[4]);
			String downUrl = params[5];
			LogUtil.d("GetUrlTask-->downUrl-->" + params[5]);
			String mtype = params[6];
			LogUtil.d("GetUrlTask-->mtype-->" + params[6]);
			String adCache = params[7];
			LogUtil.d("GetUrlTask-->adCache-->" + params[7]);
			String ispid = params[8];
			LogUtil.d("GetUrlTask-->ispid-->" + params[8]);
			String coderate = params[9];
			LogUtil.d("GetUrlTask-->coderate-->" + params[9]);
			String mediumtype = params[10];
			LogUtil.d("GetUrlTask-->mediumtype-->" + params[10]);
			String epgid = params[11];
			LogUtil.d("GetUrlTask-->epgid-->" + params[11]);
			String cpid = params[12];
			LogUtil.d("GetUrlTask-->cpid-->" + params[12]);
			String cdnType = params[13];
			LogUtil.d("GetUrlTask-->cdnType-->" + params[13]);
			String adversion = params[14];
			LogUtil.d("GetUrlTask-->adversion-->" + params[14]);
			Ad ad = AuthManager.GetInstance().getPlayUrl(mid, sid, fid, pid,
					playtype, downUrl, mtype, adCache, ispid, coderate,
					mediumtype, epgid, cpid, cdnType, adversion, null);

			String adxml = null;
			// Returns null without an Ad or adxml. onPostExecute then reports PLAY_AUTH_ERROR to
			// the listener.
			if (ad != null && ad.getAdxml() != null) {
				adxml = ad.getAdxml();
			}

			return adxml;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			LogUtil.d("GetUrlTask-->onProgressUpdate");
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtil.d("GetUrlTask-->onPostExecute");
			// A task replaced by a later prepare call ends here, so an older, slower request
			// cannot override a newer one.
			if (player.mGetUrlTask != this) {
				return;
			}
			if (result != null) {
				player.prepare(result);
			} else if (player.mMironoMediaPlayerListener != null) {
				player.mMironoMediaPlayerListener.onError(PLAY_AUTH_ERROR,
						PLAY_AUTH_ERROR);
			}
		}

		@Override
		protected void onCancelled() {
			LogUtil.d("GetUrlTask-->onCancelled");
		}

	}

}
