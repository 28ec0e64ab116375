package com.mirono.adsdk.core.interf;

/**
 * What MironoAdSDK drives: the player and its UI go in, the operation handler and the player event
 * listener come out.
 */
public interface IAdController {

	void init(IMironoAdPlayer player, IAdUIController adUIController);

	void release();

	IMironoAdOperationHandler getAdOperationHandler();

	IMironoAdEventListener getAdEventListener();
}
