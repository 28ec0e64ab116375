package com.mirono.adsdk.core.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirono.adsdk.core.view.JavaScriptInterface.ExitListener;

/**
 * Web ad and interaction page. The page reaches JavaScriptInterface as window.adsdk, and
 * window.adsdk.exit() closes it.
 */
public class AdWebView extends WebView {

	private JavaScriptInterface mJsInterface = null;

	public AdWebView(Context context, ViewGroup.LayoutParams params) {
		super(context);
		setLayoutParams(params);
		getSettings().setJavaScriptEnabled(true);
		// links open in this view, not in a browser
		setWebViewClient(new WebViewClient());
		mJsInterface = new JavaScriptInterface(context);
		addJavascriptInterface(mJsInterface, "adsdk");
	}

	public void setJsExitListener(ExitListener exitListener) {
		mJsInterface.setExitListener(exitListener);
	}

	/** Drops the page, so that nothing of it runs or sounds while hidden. */
	public void loadEmpty() {
		loadUrl("about:blank");
	}
}
