package com.mirono.adsdk.core.interf;

import android.view.ViewGroup;

import com.mirono.adsdk.core.event.AdLog;

/**
 * The view the ads are drawn on, and what the ad SDK tells the app about them.
 */
public interface IAdUIController {

	ViewGroup getAdView();

	void setIsStop(boolean isStop);

	void setIsSeek(boolean isSeek);

	void onSeek(int pos);

	void onAdLog(AdLog adLog);
}
