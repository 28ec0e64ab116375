/*
 * Shows the 705 scene ad from the first media item. Only image type 2 is displayed, type 4 is just
 * logged, and an image load failure is passed to mOnErrorListener as ERROR_WHAT_IMG_LOAD_FAILED.
 * No timer is started here, so hide has to be called from outside.
 */
package com.mirono.adsdk.core.v140.plan;

import android.view.ViewGroup;

import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.util.ImageLoader;

public class Ad705Plan extends BasePlan {

	public Ad705Plan(AdPos adPos, ViewGroup viewGroup) {
		super(adPos, viewGroup);
		if (!"705".equals(adPos.pos))
			throw new IllegalArgumentException(
					"the Ad705Plan needs pos 705. not " + adPos.pos);

	}

	@Override
	public void show() {
		super.show();
		if (mAdPos.mediaInfoList != null && mAdPos.mediaInfoList.size() != 0) {
			MediaInfo info = mAdPos.mediaInfoList.get(0);
			if ("2".equals(info.type)) {
				// 图片类型
				getAdViewHolder().showSceneMediaAd(info,
						new ImageLoader.OnLoadListener() {

							@Override
							public void onLoadSuccessed() {

							}

							@Override
							public void onLoadFailed() {

								if (mOnErrorListener != null) {
									mOnErrorListener
											.onError(ERROR_WHAT_IMG_LOAD_FAILED);
								}
								
							}
						});

			} else if ("4".equals(info.type)) {
				// 网页类型
				Lg.w("web scene ad is not support now !");
			}
			// Recorded for every type, including types that displayed nothing.
			setCurrentShowMediaInfo(info);

		}

	}

	public void hide() {
		getAdViewHolder().hideSceneMediaAd();
		doComplete();
		
	}

}
