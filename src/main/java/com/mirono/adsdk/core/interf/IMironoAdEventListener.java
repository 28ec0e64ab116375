package com.mirono.adsdk.core.interf;

/**
 * Player events, as the player reports them to the ad SDK. onPrepared and onCompletion get the
 * app's own action, which the SDK runs when its ads allow.
 */
public interface IMironoAdEventListener {

	void onPrepared(Runnable runnable);

	void onCompletion(Runnable runnable);

	boolean onError(int what, int extra);

	boolean onInfo(int what, int extra);

	/** Play position in seconds. */
	void onPositionChanged(int position);
}
