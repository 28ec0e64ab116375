/*
 * Drives an update check and its download. setUpdateAddress builds the query address and hands off
 * to VersionParser, which stores the matching UpdateInfo here. startDownload(folder, file) needs
 * that UpdateInfo, downloads its URL into a folder on external storage and accepts the file only
 * if its MD5 matches. The four-argument startDownload needs no UpdateInfo and checks MD5 only when
 * one is given. Both pass mListener on for progress and record where the file was saved.
 */
package com.privinor.update;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class UpdateUtils {
	public static final String DEFAULT_FOLDER 		= ".sunUpdate";
	
	/**
	 * Download codes: zero means success, negatives are failures.
	 */
	public static final int DOWNLOAD_SUCCESS 		= 0;
	public static final int DOWNLOAD_CONNECT_ERROR 	= -1;
	public static final int DOWNLOAD_TIME_OUT 		= -2;
	public static final int DOWNLOAD_NO_INPUTSTREAM	= -3;
	public static final int DOWNLOAD_ERROR_FILE		= -4;
	public static final int DOWNLOAD_UNKNOWN		= -5;
	
	/**
	 * UPDATE_NEED equals the 0 that VersionParser returns on a matching entry.
	 */
	public static final int UPDATE_NEED				= 0;
	public static final int UPDATE_FAILED			= -1;	
	public static final int UPDATE_EMPTY_ADDRESS	= -2;
	public static final int UPDATE_NOT_NEED		 	= -3;

	private String oldVersion = "";
	private String mVersionAddress = "";
	private UpdateInfo updateInfo = null;
	
	private String fileSavePath = "";
	private String MD5 = "";
	
	public int setUpdateAddress(String address, String version) {
		int result;
		if (VersionParser.isEmptyText(address)) {
			return UPDATE_EMPTY_ADDRESS;
		}
		oldVersion = version;
		// The version is appended as is; e.g. address "A/" and version "1.2" query "A/1.2".
		mVersionAddress = address + version;
		LogUtils.i(" setUpdateAddress = " + mVersionAddress);
		result = VersionParser.updateUrl(mVersionAddress, oldVersion, this);
		return result;
	}
	
	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public String getUpdateVersion() {
		String version = "";
		if (updateInfo != null) {
			version = updateInfo.getTagVersion();
		}
		return version;
	}
	
	public String[] getMessage() {
		String[] message = null;
		if (updateInfo != null) {
			message = updateInfo.getMessage();
		}
		return message;
	}
	
	public int startDownload(String folder, String file) {
		int resultCode = DOWNLOAD_UNKNOWN;
		// Without mounted storage or a stored UpdateInfo the call returns DOWNLOAD_UNKNOWN, so
		// setUpdateAddress must have matched first.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && updateInfo != null) {
			if (VersionParser.isEmptyText(folder)) {
				folder = UpdateUtils.DEFAULT_FOLDER;
			}
			File sdcardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder);
			if (!sdcardDir.exists()) {
				// mkdir makes only the last path level, so the storage root must already exist.
				sdcardDir.mkdir();
			}
			File afilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder, file);
			HttpUtil mHttpUtil = new HttpUtil();
			resultCode = mHttpUtil.downFile(updateInfo.getUrl(), folder, file, mListener);
			if (resultCode == DOWNLOAD_SUCCESS) {
				String md5 = MD5Util.getFileMD5String(afilePath);
				String old_md5 = updateInfo.getMd5();
				// Compared case-insensitively; fileSavePath is set only after the match, unlike
				// the four-argument form.
				if (md5.equalsIgnoreCase(old_md5)) {
					setFileSavePath(afilePath.getAbsolutePath());
					resultCode = DOWNLOAD_SUCCESS;
				} else {
					resultCode = DOWNLOAD_ERROR_FILE;
				}
			}
		}
		return resultCode;
	}
	
	public int startDownload(String url, String folder, String file, String md5) {
		int resultCode;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return DOWNLOAD_UNKNOWN;
		}
		if (VersionParser.isEmptyText(folder)) {
			folder = UpdateUtils.DEFAULT_FOLDER;
		}
		File sdcardDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder);
		if (!sdcardDir.exists()) {
			sdcardDir.mkdir();
		}
		File afilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folder, file);
		HttpUtil mHttpUtil = new HttpUtil();
		resultCode = mHttpUtil.downFile(url, folder, file, mListener);
		if (resultCode == DOWNLOAD_SUCCESS) {
			// Recorded before the MD5 check, so the path stays set even when the result becomes
			// DOWNLOAD_ERROR_FILE.
			setFileSavePath(afilePath.getAbsolutePath());
			// An empty or null md5 skips verification and keeps the download result.
			if (!TextUtils.isEmpty(md5)) {
				String md5new = MD5Util.getFileMD5String(afilePath);
				if (md5.equalsIgnoreCase(md5new)) {
					resultCode = DOWNLOAD_SUCCESS;
				} else {
					resultCode = DOWNLOAD_ERROR_FILE;
				}
			}
		}
		return resultCode;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
	
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
	
	/**
	 * Read at each startDownload call, so setting it later affects only later downloads.
	 */
	public DownloadPrecentListener mListener = null;
	public void setDownloadPrecentListener(DownloadPrecentListener mListener) {
		this.mListener = mListener;
	}
	
}
