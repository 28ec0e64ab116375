/*
 * Bridges page scripts to native code: annotated methods let script show a short toast through the
 * stored context or signal exit to a registered listener.
 */
package com.mirono.adsdk.core.view;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JavaScriptInterface {

	public Context mContext;

	private ExitListener exitListener = null;

	/** Instantiate the interface and set the context */
	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void exit() {
		// An exit call made before any listener is set is silently ignored.
		if (exitListener != null) {
			exitListener.onExit();
		}

	}

	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}



	public interface ExitListener {

		void onExit();

	}

}
