/*
 * Background task that loads one image URL into an ImageView. doInBackground strips spaces from
 * the URL and checks the ImageStore cache. On a miss it downloads over HTTP and, when the cache
 * directory exists, writes the bytes to a cache file and decodes from that file; otherwise it
 * decodes straight from the stream. onPostExecute runs on the UI thread, sets the drawable and
 * calls the listener's success or failure method.
 */
package com.mirono.adsdk.core.v140.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.util.ImageLoader.OnLoadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImageLoadTask extends AsyncTask<String, Void, Drawable>
{
	private ImageView imageView = null;
	private String urlStr = null;
	private OnLoadListener mLoadListener = null;
	ImageLoadTask(ImageView imageView,OnLoadListener loadListener)
	{
		this.imageView = imageView;
		mLoadListener = loadListener;
	}

	@Override
	protected Drawable doInBackground(String... params)
	{
		// Spaces are removed before the URL is used both as the cache key and for the request, so
		// cache entries are keyed by the stripped URL.
		urlStr = params[0].replaceAll(" ", "");
		Drawable drawable = null;
		if (urlStr != null && urlStr.length() != 0)
		{
			Lg.i("ImageLoadTask" + " url/" + urlStr);
			// A cache hit skips the network entirely.
			drawable = ImageStore.searchDrawable(urlStr);
			if (drawable == null)
			{
				try
				{
					Lg.i("ImageLoadTask" + " download img.");

					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					try
					{
					
					int responseCode = conn.getResponseCode();
					// Any status other than 200 leaves the drawable null, which reaches the
					// listener as a failure.
					if (responseCode == 200)
					{
						InputStream is = conn.getInputStream();
						try
						{
						if (ImageStore.isStorageValid())
						{
							// The stream is fully consumed into the cache file, so decoding has to
							// read from the file.
							File imgFile = ImageStore.saveDrawableData(urlStr, is);
							if (imgFile != null)
							{
								drawable = Drawable.createFromPath(imgFile.toString());
							}
							else
							{
								Lg.e("store image cache failed !");
							}
						}
						else
						{
							// 这里用inputstream可能有问题，如果后面用到inputstream那里就问题了
							drawable = Drawable.createFromStream(is, "src");
							Lg.w("external storage is invalid !");
						}

						}
						finally
						{
							is.close();
						}
					}
					else
					{
						Lg.e("Image url not found :" + urlStr);
					}
					}
					finally
					{
						conn.disconnect();
					}
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					// Every exception is logged and swallowed, so the task returns null instead of
					// throwing.
					e.printStackTrace();
				} catch (Exception e)
				{
					Lg.e("ImageLoader" + "/error/url/" + urlStr);
					e.printStackTrace();
				}
			}
			else
			{
				Lg.i("ImageLoadTask" + " use cache.");
			}
		}
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable result)
	{

		// A null drawable or a missing ImageView both count as failure. References are cleared
		// only on success.
		if (imageView != null && result != null)
		{
			imageView.setImageDrawable(result);
			if (mLoadListener != null)
			{
				mLoadListener.onLoadSuccessed();
			}
			imageView = null;
			urlStr = null;
		}
		else
		{
			if (mLoadListener != null)
			{
				mLoadListener.onLoadFailed();
			}
		}
	}

}
