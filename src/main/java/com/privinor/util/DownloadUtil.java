/*
 * Downloads a URL to a local file over HttpURLConnection. Two downloadFile overloads run the same
 * loop and differ only in the listener type they report to. Each one first stores the
 * server-reported length under the file's name through FileUtil.saveIntData. It then copies the
 * body in 10 KB chunks and converts byte counts to percentages with getProgress. It returns true
 * after flushing, or false on an I/O failure.
 */
package com.privinor.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

	public static final int DOWNLOAD_FAILED = 1;
	public static final int DOWNLOAD_FILE_EXIST = 0;
	public static final int DOWNLOAD_SD_CARD_ERROR = 2;

	/**
	 * Progress callbacks for one download; downloadFile itself calls only step, passing a
	 * percentage.
	 */
	public interface ApkDownloadListener {
		public void downloadSuccess();

		public void start();

		public void step(int progress);

		public void downloadError(int type);
	}

	/**
	 * Same callbacks, but each receives the TextView given to downloadFile, so one listener can
	 * update the matching view.
	 */
	public interface RecomDownloadListener {
		public void downloadSuccess(TextView tv, ImageView iv);

		public void start(TextView tv);

		public void step(TextView tv, int progress);

		public void downloadError(TextView tv, int type);
	}

	/**
	 * Float division avoids integer truncation. For example, 5120 of 20480 bytes gives 0.25, which
	 * becomes 25. A total of 0 gives Infinity or NaN, which cast to Integer.MAX_VALUE or 0. A
	 * total of -1 gives negative values.
	 */
	public static int getProgress(int dowmed, int total) {
		float progress = (float) dowmed / total;
		return (int) (progress * 100);
	}

	private static void closeInStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private static void closeOutStream(OutputStream op) {
		if (op != null) {
			try {
				op.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Streams the URL into f, returning true once all bytes are flushed. On any IOException it
	 * returns false, and whatever was already written stays in the file, since nothing deletes it.
	 */
	public static boolean downloadFile(Context mContext, String imageUrl, File f, RecomDownloadListener mRecomDownloadListener,
			TextView mTextView) {

		InputStream in = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bop = null;
		try {
			LogUtils.specialLog("downloadFile = " + imageUrl);
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			// getContentLength is -1 when the server sends no length; progress then goes negative,
			// so step is never called.
			int fileLength = conn.getContentLength();

			int totalDowmed = 0;
			FileUtil.saveIntData(mContext, f.getName(), fileLength);
			bis = new BufferedInputStream(in);
			fos = new FileOutputStream(f);
			bop = new BufferedOutputStream(fos);
			byte[] buffer = new byte[10 * 1024];
			int readNum = 0, oldProgress = 0, progress = 0;
			while ((readNum = bis.read(buffer)) > 0) {
				totalDowmed += readNum;
				progress = getProgress(totalDowmed, fileLength);
				// Reports only after progress has risen by at least 2 points since the last
				// report, e.g. 0, then 2, then 4, which limits callback traffic.
				if (progress - oldProgress > 1) {
					oldProgress = progress;
					if (mRecomDownloadListener != null) {
						mRecomDownloadListener.step(mTextView, progress);
					}
				}
				bop.write(buffer, 0, readNum);// 直接写入文件中
			}
			bop.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes both the raw streams and their buffered wrappers; each helper skips null and
			// swallows IOException, so cleanup cannot throw.
			closeInStream(in);
			closeInStream(bis);
			closeOutStream(bop);
			closeOutStream(fos);
		}

		return false;
	}
	
	/**
	 * Same transfer as the overload above, but progress goes to ApkDownloadListener.step with no
	 * view argument.
	 */
	public static boolean downloadFile(Context mContext, String imageUrl, File f, ApkDownloadListener mApkDownloadListener) {

		InputStream in = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bop = null;
		try {
			LogUtils.specialLog("downloadFile = " + imageUrl);
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			int fileLength = conn.getContentLength();
			
			int totalDowmed = 0;
			FileUtil.saveIntData(mContext, f.getName(), fileLength);
			bis = new BufferedInputStream(in);
			fos = new FileOutputStream(f);
			bop = new BufferedOutputStream(fos);
			byte[] buffer = new byte[10 * 1024];
			int readNum = 0, oldProgress = 0, progress = 0;
			while ((readNum = bis.read(buffer)) > 0) {
				totalDowmed += readNum;
				progress = getProgress(totalDowmed, fileLength);
				if (progress - oldProgress > 1) {
					oldProgress = progress;
					if (mApkDownloadListener != null) {
						mApkDownloadListener.step(progress);
					}
				}
				bop.write(buffer, 0, readNum);// 直接写入文件中
			}
			bop.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeInStream(in);
			closeInStream(bis);
			closeOutStream(bop);
			closeOutStream(fos);
		}
		
		return false;
	}

}
