/*
 * Shows the 704 buffering image ad from the first media item. Once the image load ends, whether it
 * succeeds or fails, a countdown of the item's length starts and hands mHideTask to the view
 * holder, which finishes and hides the plan.
 */
package com.mirono.adsdk.core.v140.plan;

import android.view.ViewGroup;

import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.util.ImageLoader;

public class Ad704Plan extends BasePlan {

	/**
	 * Set only by mHideTask, after the ad has been completed and hidden.
	 */
	boolean mFinashed = false;
	Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			Lg.d("Ad704Plan/mHideTask/doComplete.。。。。。。");
			doComplete();
			getAdViewHolder().hideBufferPauseMediaAd();
			setCurrentShowMediaInfo(null);
			mFinashed = true;
		}
	};

	public Ad704Plan(AdPos adPos, ViewGroup viewGroup) {
		super(adPos, viewGroup);
		if (!"704".equals(adPos.pos))
			throw new IllegalArgumentException(
					"the Ad704Plan needs pos 704. not " + adPos.pos);

	}

	@Override
	public void show() {
		super.show();
		if (mAdPos.mediaInfoList != null && mAdPos.mediaInfoList.size() != 0) {
			final MediaInfo info = mAdPos.mediaInfoList.get(0);
			if ("2".equals(info.type)) {
				showBufferingPauseImgAd(info, new ImageLoader.OnLoadListener() {

					@Override
					public void onLoadSuccessed() {
						int time = Integer.parseInt(info.length);
						getAdViewHolder().showBufferedAdTimerText(time,
								mHideTask);

					}

					@Override
					public void onLoadFailed() {
						Lg.e("buffered ad image load failed !!!");
						// A failed load still starts the countdown, so the hide task is still
						// handed on.
						onLoadSuccessed();
					}
				});

				// Set at once, before the image load ends; items of any type other than 2 show
				// nothing and leave this unchanged.
				setCurrentShowMediaInfo(info);
			}

		}

	}

}
