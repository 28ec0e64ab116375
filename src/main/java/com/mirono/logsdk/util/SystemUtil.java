package com.mirono.logsdk.util;

import com.android.jtsysex.system.TExternalStorge;

public class SystemUtil {

	/** Bytes free for the app in internal storage, where the captures are written. */
	public static long getKeyong() {
		return new TExternalStorge().getData().available;
	}
}
