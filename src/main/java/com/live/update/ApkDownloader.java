/*
 * Checks for an APK update and downloads it. checkUpdate appends the version to the base URL and
 * lets UpdateChecker fetch and parse that JSON, which stores the matching UpdateInfo here through
 * setPack. downloadUpdate saves the file under external storage, records its path and, when an MD5
 * is given, compares it with Md5Util.fileMd5. Both methods return 0 on success and a negative code
 * otherwise.
 */
package com.live.update;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ApkDownloader {
	private String version = "";
	private String updateUrl = "";
	private UpdateInfo pack = null;
	private String apkPath = "";
	private String remark = "";

	public ApkDownloader() {
	}

	// 下载状态回调
	public DownloadStateListener listener = null;
	/**
	 * 检查更新
	 * 
	 * @param baseUrl
	 *            更新地址的基地址
	 * @param updateServer
	 *            当前版本，同时拼接在基地址后作为更新文件地址
	 * @return 0 成功 -1 不能从更新服务器取到内容 -2 基地址为空。 -3更新文件格式可能有误或找不到指定版本。
	 */
	public int checkUpdate(String baseUrl, String updateServer) {
		if (UpdateChecker.isEmpty(baseUrl)) {
			return -2;
		}
		version = updateServer;
		// The version doubles as the last path segment and no separator is inserted, so the base
		// must already end with one.
		updateUrl = new StringBuilder(baseUrl).append(updateServer)
				.toString(); // 拼接成完整的version.json地址
		Logger.logInfo(" setUpdateAddress = " + updateUrl);
		int checkVersion = UpdateChecker
				.checkVersion(updateUrl, version, this);
		return checkVersion;
	}

	public void setRemark(String aMsg) {
		remark = aMsg;
	}

	public String[] getMessages() {
		if (pack != null)
			return pack.getMessages();
		return null;
	}

	/**
	 * 下载升级包
	 * 
	 * @return 0 成功 -5 没有挂载SD卡 -4 文件校验失败 其他为下载时返回的错误码
	 */
	public int downloadUpdate(String url, String target, String apkFile,
			String md5) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) { // 表示没有挂载SD卡。
			return -5;
		}
		if (UpdateChecker.isEmpty(target)) {
			target = ".sunUpdate";
		}
		File destDir = new File(Environment.getExternalStorageDirectory(), target);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		File destFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + target, apkFile);
		// Canonical paths resolve .. segments, so an apkFile such as ../../x that escapes external
		// storage is rejected with -1 before any download.
		if (!isInsideDir(Environment.getExternalStorageDirectory(), destFile)) {
			return -1;
		}
		HttpTextClient httpClient = new HttpTextClient();
		int downloadState = httpClient.download(target, apkFile, url, listener);
		if (downloadState == 0) {
			setApkPath(destFile.getAbsolutePath());
			// An empty md5 skips verification. fileMd5 returns an empty string when it cannot read
			// the file, which never equals a given md5, so that case also yields -4.
			if (!TextUtils.isEmpty(md5)
					&& !md5.equalsIgnoreCase(Md5Util.fileMd5(destFile))) {
				return -4;
			} else {
				return 0;
			}
		} else {
			return downloadState;
		}
	}

	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			// The trailing separator stops a sibling such as /storage2 from passing as inside
			// /storage.
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	// Getter and Setter.
	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String path) {
		apkPath = path;
	}

	public void setListener(DownloadStateListener listener) {
		this.listener = listener;
	}

	public void setPack(UpdateInfo pack) {
		this.pack = pack;
	}

	public UpdateInfo getPack() {
		return pack;
	}
}
