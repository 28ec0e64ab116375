package com.mirono.epg.ap;

import android.content.Context;

/**
 * A local auth module as AuthManager drives it: where it answers, how it is started, checked,
 * stopped and cleaned, and the user it answers.
 */
public interface IAuth {

	String getAuthPort();

	String getAuthServer();

	/**
	 * Port that hands out the token of the module's queries (BaseApplication.getTokenWithPort).
	 */
	int getMd5Port();

	void startAuth(Context context);

	void exitAuth();

	void deleteAuthFiles(Context context);

	boolean isAuthRunning(Context context);

	User getUser();
}
