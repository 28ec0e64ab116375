/*
 * Base class for ad plans that draw into one transparent RelativeLayout overlay inside a host
 * container. The constructor reuses an overlay that is either still waiting to be attached (kept
 * in the static pending map) or already attached and found by its tag; otherwise it creates one,
 * posts the addView through PlanHandler and builds a new static AdViewHolder around it. Subclasses
 * set the current MediaInfo and call the show, hide and scene helpers, which pick a holder method
 * from the media type string and send image load failures to the OnErrorListener. show() stamps
 * the time that report and generateAdLog use to work out durations.
 */
package com.mirono.adsdk.core.v140.plan;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.mirono.adsdk.core.event.AdLog;
import com.mirono.adsdk.core.event.AdReporter;
import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.helper.AdViewHolder;
import com.mirono.adsdk.core.v140.helper.PlanHandler;
import com.mirono.adsdk.core.v140.util.ImageLoader.OnLoadListener;

public abstract class BasePlan
{
	/**
	 * Tag placed on the overlay so that later plans on the same container find and reuse it
	 * instead of stacking another one.
	 */
	private static final String AD_LAYOUT = "ad_layout";
	
	// Layouts created for a container whose posted addView has not run yet.
	private static final Map<ViewGroup, RelativeLayout> sPendingLayouts =
			Collections.synchronizedMap(new WeakHashMap<ViewGroup, RelativeLayout>());
	
	/**
	 * Error code handed to the OnErrorListener when an image for a buffering-pause or scene ad
	 * fails to load.
	 */
	public static int ERROR_WHAT_IMG_LOAD_FAILED=301;
	
	protected Context mContext = null;
	public AdPos mAdPos = null;
	
	//广告层的布局容器
	RelativeLayout mLayout = null;

	/**
	 * Shared by every plan and replaced whenever a new overlay is created, so it always drives the
	 * most recently created layout.
	 */
	private static AdViewHolder sAdViewHolder=null;
	
	private MediaInfo mCurrentShowMediaInfo = null;

	protected OnCompleteListener mOnCompleteListener = null;
	protected OnErrorListener mOnErrorListener = null;
	
	/**
	 * Starts at construction time and is reset by show(); report and generateAdLog measure
	 * durations from it.
	 */
	private long mShowTime=System.currentTimeMillis();

	public BasePlan(AdPos adPos, ViewGroup container)
	{
		mAdPos = adPos;
		mContext = container.getContext();
		
		// The pending map is checked first because a layout whose posted addView has not run is
		// not yet a child, so findViewWithTag would miss it and a second overlay would be made.
		mLayout = sPendingLayouts.get(container);
		if (mLayout == null)
		{
			mLayout = (RelativeLayout) container.findViewWithTag(AD_LAYOUT);
		}
		
		// The holder is rebuilt only when a new layout is made; reusing an existing layout keeps
		// the current holder.
		if (mLayout == null)
		{
			initAdViewContainer(container);
			sAdViewHolder=new AdViewHolder(mContext, mLayout);
		}
	}

	private void initAdViewContainer(final ViewGroup container)
	{
		mLayout = new RelativeLayout(container.getContext());
		mLayout.setTag(AD_LAYOUT);
		mLayout.setBackgroundColor(Color.TRANSPARENT);

		final LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Registered before posting so that plans constructed before the Runnable runs reuse this
		// layout; the weak keys let a discarded container be collected.
		sPendingLayouts.put(container, mLayout);
		PlanHandler.getInstance().post(new Runnable()
		{

			@Override
			public void run()
			{
				container.addView(mLayout, layoutParams);
				// Once attached, the layout is found by its tag, so the pending entry is no longer
				// needed.
				sPendingLayouts.remove(container);
			}
		});

	}

	public interface OnCompleteListener
	{
		void onComplete();
	}
	
	public interface OnErrorListener
	{
		void onError(int what);
	}
	
	
	public void show()
	{
		mShowTime=System.currentTimeMillis();
	}
	
	/**
	 * Only rtType 1 and 2 are accepted, and nothing is sent without current media info. For 2 the
	 * duration is the time since show(), e.g. show at 10000 ms and report at 13500 ms gives 3500;
	 * for 1 it stays 0.
	 */
	public void report(String pos, int rtType, int showId)
	{
		if(rtType!=1&&rtType!=2)
		{
			Lg.w("report rttype "+ rtType+"is undefined..."  );
			return;
		}
		if (getCurrentShowMediaInfo() == null)
		{
			return;
		}
		long currentTimeMillis=mShowTime;
		long duration=0;
		if(rtType == 2)
		{
			duration=System.currentTimeMillis()-currentTimeMillis;
		}
		
		AdReporter.report(pos, getCurrentShowMediaInfo().reportvalue, rtType, showId, duration);
	}
	
	
	/**
	 * Only event 3 carries a duration, the milliseconds since show() cast to int; every other
	 * event gets 0.
	 */
	public AdLog generateAdLog(int event, int adid, int showId)
	{
		int duration=0;
		if(event == 3)
		{
			duration=(int) (System.currentTimeMillis()-mShowTime);
		}
		AdLog adLog = new AdLog(mAdPos.pos, event, duration, adid, showId);
		return adLog;
	}

	public MediaInfo getCurrentShowMediaInfo()
	{
		return mCurrentShowMediaInfo;
	}

	protected void setCurrentShowMediaInfo(MediaInfo currentShowMediaInfo)
	{
		this.mCurrentShowMediaInfo = currentShowMediaInfo;
	}

	public void setOnCompleteListener(OnCompleteListener completeListener)
	{
		this.mOnCompleteListener = completeListener;
	}
	
	public void setOnErrorListener(OnErrorListener onErrorListener)
	{
		this.mOnErrorListener=onErrorListener;
	}
	
	public static AdViewHolder getAdViewHolder()
	{
		return sAdViewHolder;
	}
	/**
	 * Relies on the static holder, so a plan must have created an overlay first.
	 */
	public void showInteractionDialog(String clickUrl,Runnable onDismiss)
	{
		sAdViewHolder.showWebDialog(clickUrl, onDismiss);
	}

	/**
	 * Type "2" takes the buffering-pause image path and "4" loads mdata.source in the web view.
	 * The return value reflects only this type check.
	 */
	protected boolean showMediaAd(MediaInfo mdata)
	{
		boolean isShowImgOrWeb = true;
		if ("2".equals(mdata.type))
		{
			showBufferingPauseImgAd(mdata, null);
		}
		else if("4".equals(mdata.type))
		{
			sAdViewHolder.showWebView(mdata.source);
		}
		else
		{
			isShowImgOrWeb = false;
		}
		return isShowImgOrWeb;
	}

	/**
	 * Mirrors showMediaAd for the media info last passed to setCurrentShowMediaInfo, which must be
	 * set beforehand.
	 */
	protected boolean hideMediaAd()
	{
		boolean isHideImgOrWeb = true;
		MediaInfo mdata = getCurrentShowMediaInfo();
		if ("2".equals(mdata.type))
		{
			sAdViewHolder.hideBufferPauseMediaAd();
		}
		else if ("4".equals(mdata.type))
		{
			sAdViewHolder.hideWebView();
		}
		else
		{
			isHideImgOrWeb = false;
		}
		return isHideImgOrWeb;
	}
	
	protected void showStartMediaWithInnerAd(MediaInfo mdata)
	{
		sAdViewHolder.showStartMediaInfo(mdata, null);
	}
	
	
	protected void doComplete()
	{
		// The listener is cleared after it runs, so each registration fires at most once.
		if (mOnCompleteListener != null)
		{
			mOnCompleteListener.onComplete();
			mOnCompleteListener = null;
		}
	}
	
	protected void showBufferingPauseImgAd(MediaInfo mdata, final OnLoadListener listener)
	{
		// Only positions "704" and "706" show anything; for other positions neither listener is
		// called.
		if("704".equals(mAdPos.pos)||"706".equals(mAdPos.pos))
		{
			sAdViewHolder.showBufferPauseMediaAd(mdata, new OnLoadListener()
			{

				@Override
				public void onLoadFailed()
				{
					// Errors go to the plan's OnErrorListener first and are then forwarded to the
					// caller's listener, which may be null.
					if (mOnErrorListener!=null)
					{
						mOnErrorListener.onError(ERROR_WHAT_IMG_LOAD_FAILED);
					}
					
					if(listener!=null)
					{
						listener.onLoadFailed();
					}
				}

				@Override
				public void onLoadSuccessed()
				{
					if(listener!=null)
					{
						listener.onLoadSuccessed();
					}
				}
			});
		}
	}
	protected boolean showSceneAd(MediaInfo mdata)
	{
		boolean support=false;
		// Only type "2" can return true, and then the result comes from the holder; type "4" is
		// logged and returns false. Load success is ignored and only failure is reported.
		if("2".equals(mdata.type))
		{
			support=sAdViewHolder.showSceneMediaAd(mdata, new OnLoadListener()
			{
				
				@Override
				public void onLoadSuccessed()
				{
					
				}
				
				@Override
				public void onLoadFailed()
				{
					if (mOnErrorListener!=null)
					{
						mOnErrorListener.onError(ERROR_WHAT_IMG_LOAD_FAILED);
					}
				}
			});
		}
		else if ("4".equals(mdata.type))
		{
			Lg.w("web scene ad is not support now !");
		}
		return support;
	}
}
