/*
 * Writes data to files under the external storage root, each path built as root, directory,
 * separator and file name. Every write method first makes the directory, then creates the file,
 * then streams bytes into it. write2SDFromInput and write2SDFromString return the file or null on
 * failure, while write2SDFromURL downloads over HTTP, reports progress to a listener and returns
 * an UpdateUtils download code. The root is read once in the constructor.
 */
package com.privinor.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class FileUtils {
	/**
	 * Ends with a separator, so dir and path arguments are appended without a leading slash.
	 */
	private String SDCardRoot;
	public FileUtils() {
		SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	
	public File createFileInSDCard(String fileName, String dir) throws IOException {
		File file = new File(SDCardRoot + dir + File.separator + fileName);
		System.out.println("file---->" + file);
		// Returns false for an existing file and leaves it in place; the FileOutputStream opened
		// afterwards truncates it.
		file.createNewFile();
		return file;
	}
	
	public void delete(String fileName,String path){
		File file=new File(SDCardRoot + path + File.separator +fileName);
		if(file.exists()){
			file.delete();
		}
	}
 
	public File creatSDDir(String dirName) {
		File dir = new File(SDCardRoot + dirName + File.separator);
		// mkdirs gives false when the directory already exists, which is printed but not treated
		// as an error.
		System.out.println(dir.mkdirs());
		return dir;
	}
	
	public boolean isFileExist(String fileName, String path){
		File file =new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}
	
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			// Copies in 4 KB chunks until read gives -1; the input stream is read to its end but
			// not closed here.
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure makes the method return null, so callers test the result for null.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public File write2SDFromString(String path, String fileName, String inputString) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			// Encodes with the platform default charset.
			byte buffer[] = inputString.getBytes();
			output.write(buffer, 0, buffer.length);
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public int write2SDFromURL(String path, String fileName, String urlAddress, DownloadPrecentListener mListener) {
		OutputStream output = null;
		InputStream input = null;
		File file = null;
		int downLoadedSize = 0;
		int fileSize = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlAddress).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Gives -1 when the server sends no length, which disables progress reports and the
			// size check below.
			fileSize = conn.getContentLength();
			if (mListener != null) {
				mListener.startDownload();
			}
			input = conn.getInputStream();
			creatSDDir(path);
			file = createFileInSDCard(fileName, path);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			int count = 0;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
				downLoadedSize += temp;
				count++;
				// Reports every 10 chunks, at most about 40 KB apart, and only when the size is
				// known.
				if (mListener != null && count >= 10 && fileSize > 0) {
					count = 0;
					// Multiplying as float before dividing keeps the fraction; e.g. 25,000 of
					// 100,000 bytes gives 25.0.
					mListener.setDownloadedSize(downLoadedSize, fileSize, (float) downLoadedSize * 100 / fileSize);
				}
			}
			output.flush();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return UpdateUtils.DOWNLOAD_CONNECT_ERROR;
		} catch (SocketTimeoutException st) {
			st.printStackTrace();
			return UpdateUtils.DOWNLOAD_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			return UpdateUtils.DOWNLOAD_CONNECT_ERROR;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Success needs a non-empty file whose length equals the header length when one was given;
		// e.g. 999,000 bytes against 1,000,000 returns DOWNLOAD_ERROR_FILE.
		if (file.length() > 0 && (fileSize < 0 || file.length() == fileSize)) {
			if (mListener != null) {
				mListener.downloadSuccess();
			}
			return UpdateUtils.DOWNLOAD_SUCCESS;
		}
		return UpdateUtils.DOWNLOAD_ERROR_FILE;
	}
}
