/*
 * Keeps a file cache of downloaded ad images. The base directory is external storage when it is
 * mounted writable, otherwise the app's files directory. Cache files are named by the MD5 hex of
 * the URL. init also deletes files older than a day, and saveDrawableData empties the whole cache
 * once it reaches 15 MB. The static methods create short-lived instances, but all state is in
 * static fields, so the other methods find no directory until init has run.
 */
package com.mirono.adsdk.core.v140.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.mirono.adsdk.core.util.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageStore
{
	/**
	 * 15 * 1024 * 1024 = 15,728,640 bytes; reaching it makes cleanIfReachMaxStorage delete every
	 * cache file.
	 */
	private static final long MAX_STTORAGE_BYTES = 15 * 1024 * 1024;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the age limit used by cleanInvalidImgs.
	 */
	private static final long IMG_INVALID_TIME = 24 * 60 * 60 * 1000;
	private static final String AD_CACHE_DIR=".MironoAd/";
	private static final String AD_IMG_DIR = ".MironoAd/data/";

	private static Context mContext = null;
	private static File mBaseStorageDir = null;

	public static void init(Context context)
	{
		mContext = context;
		boolean externalStorageAvailable = false;
		boolean externalStorageWriteable = false;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			externalStorageAvailable = externalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			externalStorageAvailable = true;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			externalStorageAvailable = externalStorageWriteable = false;
		}

		Lg.i("ImageStore/init/ExternalStorageAvailable/"
				+ externalStorageAvailable + "/ExternalStorageWriteable/"
				+ externalStorageWriteable);
		if (externalStorageAvailable && externalStorageWriteable)
		{
			mBaseStorageDir = Environment.getExternalStorageDirectory();
		}
		// Falls back to internal storage when external storage is read-only, missing or absent.
		if (mBaseStorageDir == null || !mBaseStorageDir.exists())
		{
			mBaseStorageDir = mContext.getFilesDir();
		}

		Lg.i("ImageStore/init/image cache base dir=" + mBaseStorageDir);
		if (mBaseStorageDir != null)
		{
			Lg.i("ImageStore/init/totalSpace=" + mBaseStorageDir.getTotalSpace()
					+ "/freeSpace=" + mBaseStorageDir.getFreeSpace()
					+ "/usableSpace=" + mBaseStorageDir.getUsableSpace());
		}
		else
		{
			Lg.i("ImageStore/init/failed!!!");
		}

		// Expired files are removed only here, when init runs.
		new ImageStore().cleanInvalidImgs();
	}
	
	public static boolean isStorageValid()
	{
		File file = new ImageStore().getImgCacheDir();
		// getImgCacheDir creates the directory when it is missing, so this check can create the
		// directory as a side effect.
		return file == null ? false : file.exists();
	}

	public static File saveDrawableData(String urlStr, InputStream inputStream)
	{
		ImageStore is = new ImageStore();
		// Cleanup happens before the write, so the cache can exceed the limit by the file being
		// added.
		is.cleanIfReachMaxStorage();
		boolean saveSuccess = false;
		File imgFile = is.createImgFile(urlStr);
		if (imgFile != null)
		{
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(imgFile);
				byte[] buffer = new byte[1024 * 4];
				int len = 0;
				// Copies in 4 KB chunks until read returns -1 at end of stream.
				while ((len = inputStream.read(buffer)) > 0)
				{
					fos.write(buffer, 0, len);
				}
				fos.flush();
				fos.close();
				saveSuccess = true;
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// A file left partly written by a failed copy is deleted, so searchDrawable never
				// finds it.
				if (!saveSuccess)
				{
					imgFile.delete();
				}
			}
		}
		else
		{
			Lg.e("store drawable error/" + urlStr);
		}
		return saveSuccess ? imgFile : null;
	}

	public static Drawable searchDrawable(String urlStr)
	{
		ImageStore is = new ImageStore();
		File imgFile = is.serachImg(urlStr);
		if (imgFile != null)
		{
			return Drawable.createFromPath(imgFile.toString());
		}

		return null;
	}

	private File getImgCacheDir()
	{
		File imgCacheDir = null;
		if (mBaseStorageDir != null)
		{
			imgCacheDir = new File(mBaseStorageDir, AD_IMG_DIR);
			// When mkdirs fails, the directory still does not exist, and isStorageValid reports
			// false.
			if (!imgCacheDir.exists())
			{
				imgCacheDir.mkdirs();
			}
		}
		return imgCacheDir;
	}

	/**
	 * 生成图片缓存文件，使用md5做文件名
	 */
	private File createImgFile(String url)
	{
		if (url != null && url.length() > 0)
		{
			StringBuilder filename = new StringBuilder();

			// The cache file name is the URL's MD5 hash, or the URL itself if hashing is
			// unavailable; serachImg derives the same name.
			String md5 = MD5.string2MD5(url);
			if (md5 != null)
			{
				filename.append(md5);
			}
			else
			{
				filename.append(url);
			}

			File dir = getImgCacheDir();
			if (dir != null)
			{
				return new File(dir, filename.toString());
			}
		}
		return null;
	}

	/**
	 * 查找图片缓存，如果有，返回本地的图片缓存，也可以根据需要扩展为直接返回图片的数据或drawable
	 */
	private File serachImg(String url)
	{
		File imgCacheDir = getImgCacheDir();
		if (imgCacheDir != null)
		{
			String md5 = MD5.string2MD5(url);
			if (md5 != null)
			{
				url = md5;
			}
			File[] children = imgCacheDir.listFiles();
			if (children != null)
			{
				for (File file : children)
				{
					// Matches by name prefix and returns the first match in listing order; a file
					// written by createImgFile has exactly the hash as its name and so matches.
					if (file.isFile() && file.getName().startsWith(url))
					{
						return file;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 清除无效的图片缓存
	 */
	private void cleanInvalidImgs()
	{
		long now = System.currentTimeMillis();
		File dir = getImgCacheDir();
		if (dir != null)
		{
			File[] children = dir.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					// A file is deleted once its last-modified age reaches one day, e.g. a file
					// written 25 hours before init is removed.
					if (child.isFile()
							&& (now - child.lastModified()) >= IMG_INVALID_TIME)
					{
						child.delete();
						Lg.i("clean invalid img/" + child.getName());
					}
				}
			}
		}
	}

	/**
	 * 当缓存超过最大值的时候,删除所有缓存
	 */
	private void cleanIfReachMaxStorage()
	{
		long total = 0;
		File dir = getImgCacheDir();
		if (dir != null)
		{
			File[] children = dir.listFiles();
			if (children != null)
			{
				for (File child : children)
				{
					// Sums the lengths of the direct children only; the whole cache is then
					// deleted at once, not just the oldest files.
					total += child.length();
				}

				if (total >= MAX_STTORAGE_BYTES)
				{
					Lg.i("image cache total size/" + total
							+ "/bytes, clean all...");
					for (File child : children)
					{
						child.delete();
					}
				}
			}
		}
	}
}
