// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what ImageManager calls.
// Loads images over HTTP on a worker thread, keeps them in a memory cache and a disk cache folder,
// and shows them on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private final Context context;
	private final File diskDir;
	private final LruCache<String, Bitmap> memory;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/**
	 * The diskCacheSize argument is ignored in this stub, so the cache folder grows without limit
	 * until clearDiskCache empties it; xUtils 2 passes the same value to its disk cache as a size
	 * limit.
	 */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context;
		this.diskDir = new File(diskCachePath);
		this.memory = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void clearMemoryCache() {
		memory.evictAll();
	}

	public void clearDiskCache() {
		File[] files = diskDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
		Bitmap cached = memory.get(uri);
		if (cached != null) {
			show(container, uri, cached, config, callBack, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config != null && config.getLoadingDrawable() != null)
			setDrawable(container, config.getLoadingDrawable());
		worker.execute(new Runnable() {
			public void run() {
				File file = new File(diskDir, Integer.toHexString(uri.hashCode()));
				BitmapLoadFrom from = file.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					if (!file.exists())
						download(uri, file);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = bitmapConfig;
					bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
				} catch (Exception e) {
					file.delete();
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom source = from;
				main.post(new Runnable() {
					public void run() {
						if (result != null) {
							memory.put(uri, result);
							show(container, uri, result, config, callBack, source);
						} else {
							Drawable failed = config == null ? null : config.getLoadFailedDrawable();
							if (callBack != null)
								callBack.onLoadFailed(container, uri, failed);
							else if (failed != null)
								setDrawable(container, failed);
						}
					}
				});
			}
		});
	}

	private void download(String uri, File file) throws Exception {
		diskDir.mkdirs();
		InputStream in = new URL(uri).openStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
	}

	private <T extends View> void show(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack, BitmapLoadFrom from) {
		if (callBack != null)
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		else
			setDrawable(container, new BitmapDrawable(context.getResources(), bitmap));
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView)
			((ImageView) container).setImageDrawable(drawable);
		else
			container.setBackground(drawable);
	}
}
