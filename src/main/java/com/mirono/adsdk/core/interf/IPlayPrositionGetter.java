package com.mirono.adsdk.core.interf;

public interface IPlayPrositionGetter {

	/** Play position in ms. */
	int getPlayProsition();
}
