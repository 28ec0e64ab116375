// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what ImageManager calls.
package com.lidroid.xutils.bitmap;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {

	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable drawable) {
		loadingDrawable = drawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable drawable) {
		loadFailedDrawable = drawable;
	}
}
