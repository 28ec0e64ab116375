package com.android.jtsysex.system.app;

/**
 * Told by TAppManager when the app list or an install/uninstall changes.
 */
public interface TAppInterface {
	void AppStateChanage(int state, Object data);
}
