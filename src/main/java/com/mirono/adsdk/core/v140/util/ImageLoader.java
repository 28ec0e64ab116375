/*
 * Starts an ImageLoadTask for a URL, first initialising ImageStore with the view's context when
 * its cache directory is unavailable.
 */
package com.mirono.adsdk.core.v140.util;

import android.widget.ImageView;

public class ImageLoader
{
	public static void loadImage(ImageView imageview, String urlStr,
			OnLoadListener listener)
	{
		if (!ImageStore.isStorageValid())
		{
			ImageStore.init(imageview.getContext());
		}
		new ImageLoadTask(imageview,listener).execute(urlStr);

	}
	
	public interface OnLoadListener
	{
		void onLoadSuccessed();
		void onLoadFailed();
	}
}
