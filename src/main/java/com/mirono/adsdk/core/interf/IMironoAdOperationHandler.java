package com.mirono.adsdk.core.interf;

/**
 * The app's operations on the player, which pass through the ad SDK. Positions are in ms of
 * content time.
 */
public interface IMironoAdOperationHandler {

	void onPrepare(String adXml);

	void onStart();

	void onStart(int pos);

	boolean onPause();

	void onStop();

	void onSeek(int pos);

	int getDuration();

	int getCurrentPosition();

	boolean onKeyDown(int keyCode);
}
