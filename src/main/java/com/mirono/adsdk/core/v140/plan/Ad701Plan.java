/*
 * Runs the 701 ad position. show starts a countdown over the position's total length that calls
 * hide when it ends. It also schedules each media item through the shared PlanHandler at its
 * cumulative start time. hide finishes the plan, clears the views and stores the user cache string
 * through the SDK.
 */
package com.mirono.adsdk.core.v140.plan;

import android.view.ViewGroup;

import com.mirono.adsdk.core.MironoAdSDK;
import com.mirono.adsdk.core.model.AdPos;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.v140.helper.PlanHandler;
import com.mirono.adsdk.core.v140.helper.PlanHandler.PlanAction;

public class Ad701Plan extends BasePlan {


	private String usercache = null;
	private int connectionPlayPos = 0;
	public Ad701Plan(AdPos adPos, ViewGroup viewGroup, String usercache) {
		super(adPos, viewGroup);
		this.usercache = usercache;
		if (!"701".equals(adPos.pos))
			throw new IllegalArgumentException(
					"the Ad701Plan needs pos 701. not " + adPos.pos);
	}

	@Override
	public void show() {
		super.show();
		// alllength must be a decimal integer, or parseInt throws NumberFormatException.
		getAdViewHolder().showStartAdTimerText(
				Integer.parseInt(mAdPos.alllength), new Runnable() {

					@Override
					public void run() {
						hide();
					}
				});
		// 处理开始mediaInfoList
		int delay = 0;
		if (mAdPos.mediaInfoList != null && mAdPos.mediaInfoList.size() != 0)
			for (final MediaInfo info : mAdPos.mediaInfoList) {
				delayAction(new Runnable() {
					@Override
					public void run() {
						// 如果此时的广告需要展示innserAd，则显示隐藏连接广告

						// innerpos
						if (info.innerPos != null
								&& info.innerPos.innerMediaList != null
								&& info.innerPos.innerMediaList.size() > 0)
							showStartMediaWithInnerAd(info);
						// Each scheduled item sets the reminder on its own, so an item without
						// interaction content hides the previous item's reminder.
						setCurrentShowMediaInfo(info);
						// 互动提示
						if ("1".equals(info.isinteraction)
								&& info.content != null
								&& info.content.trim().length() > 0)
							getAdViewHolder().showRecominderTv(info.content);
						else
							getAdViewHolder().hideRecominderTv();
					}
				}, delay * 1000);

				delay += Integer.parseInt(info.length);

			}

	}

	public void hide() {
		doComplete();
		// 互动提示
		getAdViewHolder().hideRecominderTv();
		getAdViewHolder().hideStartMediaAd();
		setCurrentShowMediaInfo(null);

		// A null or empty cache string is not saved.
		if (usercache != null && usercache.length() > 0)
			MironoAdSDK.getInstance().saveUsercache(usercache);
	}

	private void delayAction(Runnable runnable, int delay) {
		PlanHandler.getInstance().delayAction(
				new PlanAction(delay, runnable));
	}

	/**
	 * Only stored and returned in this class.
	 */
	public void setConnectionPlayPos(int connectionPlayPos) {
		this.connectionPlayPos = connectionPlayPos;
	}
	
	public int getConnectionPlayPos() {
		return connectionPlayPos;
	}
	

}
