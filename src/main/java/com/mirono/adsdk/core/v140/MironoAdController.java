/*
 * Sits between a video player and its ad views: the player forwards its prepare, start, pause,
 * seek and position calls here, and the controller runs ads before passing each call on to the
 * player's original* methods. onPrepare parses the ad XML into mAdInfo and shows the 704 ad, and
 * OnPreparedAction holds back the app's prepared callback until that ad ends. The first onStart
 * after onPrepared shows the 701 ad, onPause shows 706 or an interaction dialog, and
 * onPositionChanged drives 705. Positions and durations given to the app leave out the 701 length,
 * and every ad start, end and error goes to mAdUIController.onAdLog.
 */
package com.mirono.adsdk.core.v140;

import android.view.KeyEvent;

import com.mirono.adsdk.core.event.AdLog;
import com.mirono.adsdk.core.event.AdReporter;
import com.mirono.adsdk.core.interf.IAdController;
import com.mirono.adsdk.core.interf.IAdUIController;
import com.mirono.adsdk.core.interf.IPlayPrositionGetter;
import com.mirono.adsdk.core.interf.IMironoAdEventListener;
import com.mirono.adsdk.core.interf.IMironoAdOperationHandler;
import com.mirono.adsdk.core.interf.IMironoAdPlayer;
import com.mirono.adsdk.core.model.AdInfo;
import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.helper.AdTask;
import com.mirono.adsdk.core.v140.helper.AdViewHolder;
import com.mirono.adsdk.core.v140.helper.PlanHandler;
import com.mirono.adsdk.core.v140.helper.PlayPrositionGetterByPlayer;
import com.mirono.adsdk.core.v140.helper.PlayPrositionGetterBySystem;
import com.mirono.adsdk.core.v140.parser.ParserFactory;
import com.mirono.adsdk.core.v140.plan.Ad701Plan;
import com.mirono.adsdk.core.v140.plan.Ad704Plan;
import com.mirono.adsdk.core.v140.plan.Ad705Plan;
import com.mirono.adsdk.core.v140.plan.Ad706Plan;
import com.mirono.adsdk.core.v140.plan.BasePlan;
import com.mirono.adsdk.core.v140.plan.BasePlan.OnCompleteListener;
import com.mirono.adsdk.core.v140.plan.BasePlan.OnErrorListener;

public class MironoAdController implements IAdController, IMironoAdEventListener, IMironoAdOperationHandler {
	/**
	 * Created lazily by getInstance, so every caller shares one controller, including its plan
	 * fields and flags.
	 */
	private static MironoAdController instance = null;

    IMironoAdPlayer mMironoAdPlayer = null;
    IAdUIController mAdUIController = null;
    private AdTask mAdTask = null;

    IPlayPrositionGetter mPlayPrositionGetter = null;

    AdInfo mAdInfo = null;
    Ad701Plan mAd701 = null;
    Ad704Plan mAd704 = null;
    Ad705Plan mAd705 = null;
    Ad706Plan mAd706 = null;

    /**
     * Set true by onPrepared and false by onPrepare and onError; start and pause calls are ignored
     * while it is false.
     */
    private boolean mPrepared = false;
    /**
     * Cleared on each onPrepared so that only the first onStart after it shows the 701 ad.
     */
    private boolean m701played = false;

    private MironoAdController() {

    }

    public static MironoAdController getInstance() {
	if (instance == null) {
	    instance = new MironoAdController();
	}
	return instance;
    }
    
    @Override
    public void init(IMironoAdPlayer player, IAdUIController adUIController) {
	this.mAdUIController = adUIController;
	this.mMironoAdPlayer = player;
    }
    
    @Override
    public void release() {
	cancleAdTask();

	// 移除所有任务
	PlanHandler.getInstance().releaseAll();
    }

    @Override
    public IMironoAdOperationHandler getAdOperationHandler() {
	// The singleton implements both interfaces, so this and getAdEventListener hand back the same
	// object.
	return getInstance();
    }

    @Override
    public IMironoAdEventListener getAdEventListener() {
	return getInstance();
    }

    private IMironoAdPlayer getMironoAdPlayer() {
	return mMironoAdPlayer;
    }

    public IPlayPrositionGetter getPlayPrositionGetter() {
	return mPlayPrositionGetter;
    }

    final void enableAdTask() {
	// Called from OnPreparedAction only when the player does not push its own position, so the
	// task can drive position updates instead.
	mAdTask = new AdTask(this);
	mAdTask.startPlaySchedule();
    }

    private void cancleAdTask() {
	if (mAdTask != null) {
	    mAdTask.release();
	    mAdTask = null;
	}
    }

    /**
     * Gate for the app's prepared callback, which needs two conditions: the player is prepared
     * (appOnPreparedAction set) and the 704 ad is over (bufferedAdOver true, or mAd704 null). Both
     * onPrepared and the 704 completion post run() through PlanHandler, so whichever arrives
     * second runs the callback.
     */
    class OnPreparedAction implements Runnable {
	Runnable appOnPreparedAction = null;
	boolean bufferedAdOver = false;

	@Override
	public void run() {
	    Lg.d("OnPreparedAction/" + bufferedAdOver + "/" + appOnPreparedAction);
	    if (mAd704 == null || bufferedAdOver) {
		if (appOnPreparedAction != null) {
		    // Both inputs are reset after the callback runs, so the next video waits for both
		    // again.
		    bufferedAdOver = false;
		    appOnPreparedAction.run();
		    appOnPreparedAction = null;

		    if (!getMironoAdPlayer().isAutoPushCurrentPosition()) {
			enableAdTask();
		    }
		}
	    }
	}
    }

    OnPreparedAction mOnPreparedAction = new OnPreparedAction();

    @Override
    public void onPrepared(final Runnable runnable) {
	Lg.i("MironoAdController/onPrepared");
	// Any 701 plan left from an earlier start is hidden, so the next onStart can show the 701 ad
	// anew.
	mPrepared = true;
	m701played = false;
	if (mAd701 != null) {
	    mAd701.hide();
	    mAd701 = null;
	}

	PlanHandler.getInstance().post(new Runnable() {

	    @Override
	    public void run() {
		// The callback is stored and not run here, because a 704 ad that is still showing must
		// first finish.
		mOnPreparedAction.appOnPreparedAction = runnable;
		mOnPreparedAction.run();
	    }
	});
    }

    @Override
    public void onCompletion(Runnable runnable) {
	if (runnable != null) {
	    runnable.run();
	}
    }

    @Override
    public boolean onError(int what, int extra) {
	Lg.e("MironoAdController/onError/" + what + "/" + extra);

	// Dropping mAd704 lets OnPreparedAction stop waiting for a 704 completion that may never come.
	mPrepared = false;

	if (mAdInfo != null) {
	    if (mAd701 != null) {
		logAdError(mAd701);
	    }
	    if (mAd704 != null) {
		mAd704 = null;
	    }
	}

	return false;
    }

    @Override
    public boolean onInfo(int what, int extra) {
	// 701 and 702 are the standard MediaPlayer buffering start and end codes. A position getter of
	// the system kind pauses while buffering so that ad timing does not advance.
	if (what == 701) {
	    // BUFFERING_START
	    if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
		((PlayPrositionGetterBySystem) mPlayPrositionGetter).pause();
	    }
	} else if (what == 702) {
	    // BUFFERING_END
	    if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
		((PlayPrositionGetterBySystem) mPlayPrositionGetter).restart();
	    }
	}
	return false;
    }

    @Override
    public void onPositionChanged(int position) {
	if (mAdInfo == null) {
	    return;
	}

	// At most one 705 ad is held at a time: a new one is created only after the complete listener
	// has cleared mAd705, and a held one is hidden once the position has no scene ad.
	AdPos adpos = mAdInfo.getSceneAdByStartTime(position);

	if (adpos == null && mAd705 != null) {
	    // 705广告瞬时广告时没有广告
	    mAd705.hide();
	} else if (adpos != null && mAd705 == null) {
	    // 705广告瞬时广告
	    mAd705 = new Ad705Plan(adpos, mAdUIController.getAdView());
	    mAd705.setOnErrorListener(new OnErrorListener() {

		@Override
		public void onError(int what) {
		    if (what == BasePlan.ERROR_WHAT_IMG_LOAD_FAILED) {
			// 加载图片失败才记录错误日志
			if (mAd705 != null) {
			    logAdError(mAd705);
			}
		    }
		}
	    });
	    logAdStart(mAd705);
	    mAd705.show();

	    mAd705.setOnCompleteListener(new OnCompleteListener() {

		@Override
		public void onComplete() {
		    logAdEnd(mAd705);
		    mAd705 = null;
		}
	    });
	}
    }

    /*
     * 每播放一个影片都会调用一次,需要处理当前所有的广告,根据广告xml加载打开对应的广告
     */
    @Override
    public void onPrepare(String adXml) {
	Lg.d("MironoAdController/onPrepare/" + adXml);

	// Each new video starts clean: fresh position getter, no pending PlanHandler tasks, no 705
	// plan, a new report session and all ad views hidden.
	mPlayPrositionGetter = new PlayPrositionGetterByPlayer(
		mMironoAdPlayer);

	// 移除所有任务
	PlanHandler.getInstance().releaseAll();
	mAd705 = null;

	// 重新生成session_id，给每次都是一个新的会话
	AdReporter.updateSessionId();

	// 移除所有广告视图
	AdViewHolder adViewHolder = com.mirono.adsdk.core.v140.plan.BasePlan
		.getAdViewHolder();
	if (adViewHolder != null) {
	    adViewHolder.hideAll();
	}

	mAdInfo = (AdInfo) ParserFactory.generateParser(AdInfo.class)
		.parse(adXml);

	if (mAdInfo == null) {
	    // 广告xml不合法
	    Lg.e("the adXml is invalid/" + adXml);
	} else {
	    // 704广告(贴片广告)
	    AdPos adpos = mAdInfo.getAdPosByType("704");
	    if (adpos != null) {
		// The 704 ad is shown while the player prepares. The report is sent with code 1 when it is
		// shown and code 2 when it completes, both at the raw player position.
		mAd704 = new Ad704Plan(adpos, mAdUIController.getAdView());
		mAd704.setOnErrorListener(new OnErrorListener() {

		    @Override
		    public void onError(int what) {

			if (what == BasePlan.ERROR_WHAT_IMG_LOAD_FAILED) {
			    // 加载图片失败才记录错误日志
			    if (mAd704 != null) {
				logAdError(mAd704);
			    }
			}
		    }
		});
		mAd704.setOnCompleteListener(new OnCompleteListener() {

		    @Override
		    public void onComplete() {
			Lg.d("MironoAdController/onPrepared/onComplete");
			PlanHandler.getInstance().post(new Runnable() {

			    @Override
			    public void run() {
				// Marks the 704 ad as over; if onPrepared already stored the app callback, it runs
				// now.
				mOnPreparedAction.bufferedAdOver = true;
				mOnPreparedAction.run();
			    }
			});

			if (mAd704 != null) {
			    mAd704.report(mAdInfo.reporturl,
				    2,
				    getMironoAdPlayer()
					    .originalGetCurrentPosition());

			    logAdEnd(mAd704);
			    mAd704 = null;
			}
		    }
		});

		mAd704.show();
		mAd704.report(mAdInfo.reporturl, 1,
			getMironoAdPlayer().originalGetCurrentPosition());

		logAdStart(mAd704);
	    } else {
		// 没有704广告
		mOnPreparedAction.bufferedAdOver = true;
	    }
	}

	// Stays false until the player calls onPrepared, so start and pause are ignored until then.
	mPrepared = false;

	// 无论该xml是否合法,都要传给播放器
	getMironoAdPlayer().originalPrepare(adXml);
    }

    @Override
    public void onStart() {
	Lg.d("MironoAdController/onStart/" + mPrepared + "/"
		+ System.currentTimeMillis());
	if (mPrepared == false) {
	    Lg.w("the player hasn't prepared, can't start, do nothing !");
	} else {
	    getMironoAdPlayer().originalStart();

	    if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
		((PlayPrositionGetterBySystem) mPlayPrositionGetter).restart();
	    }

	    Lg.i("MironoAdController/onStart/original position/"
		    + getMironoAdPlayer().originalGetCurrentPosition() + "/"
		    + mAdInfo + "/" + mAd701);
	    // The plain resume path is taken when 701 has already run, there is no ad info, or a 701
	    // ad is still showing. A pause ad from onPause is closed here and reported as ended.
	    if (m701played || mAdInfo == null || mAd701 != null) {

		if (mAd706 != null) {
		    mAd706.hide();
		    Lg.d("MironoAdController/setIsStop/true");
		    mAdUIController.setIsStop(true);
		    mAd706.report(mAdInfo.reporturl,
			    2,
			    getMironoAdPlayer().originalGetCurrentPosition());
		    logAdEnd(mAd706);
		    mAd706 = null;
		}
	    } else {
		// First start after prepare: the 701 ad is shown over the video and seeking is blocked
		// until it completes.
		m701played = true;
		if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
		    ((PlayPrositionGetterBySystem) mPlayPrositionGetter)
			    .reset();
		}

		AdPos adpos = mAdInfo.getAdPosByType("701");
		if (adpos != null) {
		    mAd701 = new Ad701Plan(adpos, mAdUIController.getAdView(),
			    mAdInfo.usercache);
		    mAd701.setOnErrorListener(new OnErrorListener() {

			@Override
			public void onError(int what) {
			    if (what == BasePlan.ERROR_WHAT_IMG_LOAD_FAILED) {

				// 加载图片失败才记录错误日志
				if (mAd701 != null) {
				    logAdError(mAd701);
				}
			    }

			}
		    });

		    mAd701.show();

		    logAdStart(mAd701);
		    mAdUIController.setIsSeek(false);
		    Lg.i("ad 701 show/setIsSeek/false");

		    mAd701.setOnCompleteListener(new OnCompleteListener() {

			@Override
			public void onComplete() {
			    if (mAd701 != null) {
				if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
				    ((PlayPrositionGetterBySystem) mPlayPrositionGetter).onStartPlayRealVideo();
				}

				mAdUIController.setIsSeek(true);

				// Any position saved by onStart(int) is applied only after the 701 ad ends; 0 or
				// less means no seek.
				int ret = mAd701.getConnectionPlayPos();
				if (ret > 0) {
				    mAdUIController.onSeek(ret);
				}
				Lg.i("ad 701 complete/setIsSeek/true");
				logAdEnd(mAd701);
				mAd701 = null;
			    }
			}
		    });
		} else {
		    if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
			((PlayPrositionGetterBySystem) mPlayPrositionGetter)
				.onStartPlayRealVideo();
		    }
		}
	    }
	}
    }

    @Override
    public void onStart(int pos) {
	if (mPrepared == false) {
	    Lg.w("the player hasn't prepared, can't start, do nothing !");
	} else {
	    onStart();

	    // While a 701 ad is showing, the seek is stored and the complete listener applies it
	    // later; with no 701 ad the seek happens now.
	    if (mAd701 != null) {
		mAd701.setConnectionPlayPos(pos);
	    } else {
		mAdUIController.onSeek(pos);
	    }
	}
    }

    @Override
    public boolean onPause() {
	Lg.d("MironoAdController/onPause/" + mAd705 + "/"
		+ mAd701);

	if (mPrepared == false) {
	    Lg.w("the player hasn't prepared, can't pause, do nothing !");
	    return false;
	}
	getMironoAdPlayer().originalPause();

	if (mPlayPrositionGetter instanceof PlayPrositionGetterBySystem) {
	    ((PlayPrositionGetterBySystem) mPlayPrositionGetter).pause();
	}

	// 705 takes priority, then 701, and only when neither is showing does the pause show a 706 ad.
	// A 705 needs just a non-empty link; a 701 also needs isinteraction "1".
	if (mAdInfo != null) {
	    if (mAd705 != null) {
		MediaInfo mi = mAd705.getCurrentShowMediaInfo();
		if (mi != null && mi.hreflink != null
			&& mi.hreflink.length() > 0) {

		    // Seeking stays blocked until the dialog's callback restores it.
		    mAdUIController.setIsSeek(false);
		    mAd705.showInteractionDialog(mi.hreflink, new Runnable() {

			@Override
			public void run() {
			    mAdUIController.setIsSeek(true);
			}
		    });
		}
	    } else if (mAd701 != null) {
		MediaInfo mi = mAd701.getCurrentShowMediaInfo();
		Lg.d("MironoAdController/onPause/MediaInfo/" + mi);
		if (mi != null && "1".equals(mi.isinteraction)
			&& mi.hreflink != null && mi.hreflink.length() > 0) {
		    Lg.d("MironoAdController/onPause/mi.hreflink/"
			    + mi.hreflink);
		    mAd701.showInteractionDialog(mi.hreflink, new Runnable() {

			@Override
			public void run() {
			}
		    });
		}
	    } else {
		AdPos adpos = mAdInfo.getAdPosByType("706");
		Lg.d("MironoAdController/onPause/" + adpos);
		if (adpos != null) {
		    mAd706 = new Ad706Plan(adpos, mAdUIController.getAdView());
		    mAd706.setOnErrorListener(new OnErrorListener() {

			@Override
			public void onError(int what) {
			    if (what == BasePlan.ERROR_WHAT_IMG_LOAD_FAILED) {

				// 加载图片失败才记录错误日志
				if (mAd706 != null) {
				    logAdError(mAd706);
				}
			    }
			}
		    });
		    Lg.d("MironoAdController/setIsStop/false");
		    // setIsStop(false) marks the video as paused behind the 706 ad; onStart and the back
		    // key set it back to true.
		    mAdUIController.setIsStop(false);
		    mAd706.show();
		    mAd706.report(mAdInfo.reporturl,
			    1,
			    getMironoAdPlayer().originalGetCurrentPosition());
		    logAdStart(mAd706);
		}
	    }
	}
	// True only when the pause was passed on to the player; false when it was ignored because the
	// player was not prepared.
	return true;
    }

    @Override
    public void onStop() {
	Lg.d("MironoAdController/onStop/");
	getMironoAdPlayer().originalStop();
    }

    @Override
    public void onSeek(int pos) {
	Lg.d("MironoAdController/onSeek/" + pos);

	if (pos < 0)
	    pos = 0;

	// The app's positions leave out the 701 ad, so the length is added back: with a 701 length of
	// "15", a seek to 30000 becomes originalSeek(45000). Negative positions are clamped to 0
	// first.
	getMironoAdPlayer().originalSeek(pos + getStartAdLength());
    }

    @Override
    public int getDuration() {
	// Clamped at 0 so a player reporting less than the 701 length, for example 10000 with 15000,
	// gives 0 and not -5000.
	int ret = getMironoAdPlayer().originalGetDuration()
		- getStartAdLength();
	if (ret < 0) {
	    ret = 0;
	}
	return ret;
    }

    @Override
    public int getCurrentPosition() {
	int ret = getMironoAdPlayer().originalGetCurrentPosition()
		- getStartAdLength();
	if (ret < 0) {
	    ret = 0;
	}
	return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
	Lg.d("onKeyDown/" + keyCode);
	// Back closes a showing 706 pause ad, the same way onStart does. Both paths return false.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    if (mAd706 != null) {
		Lg.d("onKeyDown/KEYCODE_BACK/" + keyCode);
		mAd706.hide();
		Lg.d("MironoAdController/setIsStop/true");
		mAdUIController.setIsStop(true);
		mAd706.report(mAdInfo.reporturl, 2,
			getMironoAdPlayer().originalGetCurrentPosition());
		logAdEnd(mAd706);
		mAd706 = null;
		return false;
	    }
	}
	return false;
    }

    // 701广告总时长,单位毫秒
    private int getStartAdLength() {
	// alllength is read as whole seconds and scaled: "15" gives 15000. A value that is not numeric
	// makes Integer.parseInt throw NumberFormatException. With no ad info or no 701 ad the length
	// is 0.
	int ret = 0;
	if (mAdInfo != null) {
	    AdPos adpos = mAdInfo.getAdPosByType("701");
	    if (adpos != null) {
		ret = Integer.parseInt(adpos.alllength);
	    }
	}
	return ret * 1000;
    }

    private void logAdStart(BasePlan plan) {
	if (mAdUIController != null) {
	    // The event codes used are 1 for start, 3 for end and 0 for error. Each log carries both
	    // the ad-adjusted position and the raw player position.
	    AdLog logInfo = plan.generateAdLog(1,
		    getCurrentPosition(), getMironoAdPlayer()
			    .originalGetCurrentPosition());
	    mAdUIController.onAdLog(logInfo);

	    Lg.d("logAdStart/" + logInfo);
	}
    }

    final void logAdEnd(BasePlan plan) {
	// Unlike the start and error logs, this one also checks for a null plan.
	if (mAdUIController != null && plan != null) {
	    AdLog logInfo = plan.generateAdLog(3,
		    getCurrentPosition(), getMironoAdPlayer()
			    .originalGetCurrentPosition());
	    mAdUIController.onAdLog(logInfo);

	    Lg.d("logAdEnd/" + logInfo);

	}
    }

    final void logAdError(BasePlan plan) {
	if (mAdUIController != null) {
	    AdLog logInfo = plan.generateAdLog(0,
		    getCurrentPosition(), getMironoAdPlayer()
			    .originalGetCurrentPosition());
	    mAdUIController.onAdLog(logInfo);

	    Lg.d("logAdError/" + logInfo);

	}
    }
}
