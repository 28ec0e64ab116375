/*
 * Shows the first media item of a 706 position through the base class. On hide it completes the
 * plan and removes the media view only under the same non-empty check that show used.
 */
package com.mirono.adsdk.core.v140.plan;

import android.view.ViewGroup;

import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;

public class Ad706Plan extends BasePlan {
	public Ad706Plan(AdPos adPos, ViewGroup viewGroup) {
		super(adPos, viewGroup);
		if (!"706".equals(adPos.pos))
			throw new IllegalArgumentException(
					"the Ad706Plan needs pos 706. not " + adPos.pos);
	}


	@Override
	public void show() {
		super.show();
		if (mAdPos.mediaInfoList != null && mAdPos.mediaInfoList.size() != 0) {
			MediaInfo info = mAdPos.mediaInfoList.get(0);
			showMediaAd(info);
			setCurrentShowMediaInfo(info);
		}
		
	}
	
	public void hide(){
		doComplete();
		if (mAdPos.mediaInfoList != null && mAdPos.mediaInfoList.size() != 0) {
			hideMediaAd();
		}
	}

}
