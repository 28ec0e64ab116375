package com.mirono.epg.ap;

import android.content.Context;

import com.mirono.tvutils.LogUtil;
import com.vooleglib.MironoGLib;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StandardAuth implements IAuth {
	@Override
	public String getAuthPort() {
		// Subclasses implement only getAuthProt; this interface method simply forwards to it.
		return getAuthProt();
	}

	/**
	 * 约定的默认端口
	 */
	public abstract String getAuthProt();

	/**
	 * 约定的默认auth module name
	 */
	public abstract String getAuthFileName();

	/**
	 * 约定的默认auth conf name
	 */
	public abstract String getAuthConfName();

	/**
	 * 约定的默认auth conf rt name
	 */
	public abstract String getAuthConfRtName();

	@Override
	public String getAuthServer() {
		return "http://127.0.0.1:" + getAuthProt();
	}

	protected String getDir(Context context) {
		// startAuth, deleteAuthFiles and isAuthRunning all build their paths from this directory,
		// so overriding it moves every file location at once.
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public void startAuth(Context context) {
		// 判断config文件是否存在
		String conf_path = getDir(context) + "/" + getAuthConfName();
		// The copy is written to a "_tmp" file and renamed only after the read loop ends. If a
		// read or write fails partway, the rename is skipped, the final name stays absent, and the
		// next startAuth tries the copy again.
		if (!new File(conf_path).exists()) {
			LogUtil.d("StandardAuth-->startAuth-->copy config file");
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				inputStream = context.getAssets().open(
						getAuthConfName());
				byte[] buffer = new byte[8192];
				int c = 0;
				fileOutputStream = new FileOutputStream(
						conf_path + "_tmp");
				while ((c = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, c);
				}
				new File(conf_path + "_tmp").renameTo(new File(conf_path));
				fileOutputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(inputStream);
			}
		}
		String rtconf_path = getDir(context) + "/" + getAuthConfRtName();
		if (!new File(rtconf_path).exists()) {
			LogUtil.d("StandardAuth-->startAuth-->copy rtconfig file");
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				inputStream = context.getAssets().open(
						getAuthConfRtName());
				byte[] buffer = new byte[8192];
				int c = 0;
				fileOutputStream = new FileOutputStream(
						rtconf_path + "_tmp");
				while ((c = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, c);
				}
				new File(rtconf_path + "_tmp").renameTo(new File(rtconf_path));
				fileOutputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(inputStream);
			}
		}
		// 拷贝Auth模块
		String auth_path = getDir(context) + "/" + getAuthFileName();
		if (!new File(auth_path).exists()) {
			LogUtil.d("StandardAuth-->startAuth-->copy auth file");
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				inputStream = context.getAssets().open(
						getAuthFileName());
				byte[] buffer = new byte[8192];
				int c = 0;
				fileOutputStream = new FileOutputStream(
						auth_path + "_tmp");

				while ((c = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, c);
				}

				fileOutputStream.close();
				inputStream.close();
				new File(auth_path + "_tmp").renameTo(new File(auth_path));
				// ownerOnly is false, so execute permission is granted to every user, not just the
				// owner. This is done before the binary is launched by its path.
				new File(auth_path).setExecutable(true, false);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fileOutputStream);
				closeQuietly(inputStream);
			}
		}
		// 启动Auth模块
		MironoGLib.execute(auth_path);
	}

	private static void closeQuietly(Closeable closeable) {
		// This runs in the finally blocks, which also close streams already closed on the success
		// path. Close errors are swallowed so that a failure on one stream does not keep the other
		// from closing.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	@Override
	public void exitAuth() {
		LogUtil.d("AuthManager--->exitAuth");
		// The process is found by the bare file name, not the full path under getDir.
		MironoGLib.killExe(getAuthFileName());
	}

	@Override
	public void deleteAuthFiles(Context context) {
		LogUtil.d("AuthManager--->deleteAuthFiles");
		String conf_path = getDir(context) + "/" + getAuthConfName();
		File conf_file = new File(conf_path);
		// Only the files are removed here; a running process is not stopped. A later isAuthRunning
		// call kills it once the binary is gone.
		if (conf_file.exists()) {
			conf_file.delete();
		}
		String rtconf_path = getDir(context) + "/" + getAuthConfRtName();
		File rtconf_file = new File(rtconf_path);
		if (rtconf_file.exists()) {
			rtconf_file.delete();
		}
		// 删除Auth模块
		String auth_path = getDir(context) + "/" + getAuthFileName();
		File auth_file = new File(auth_path);
		if (auth_file.exists()) {
			auth_file.delete();
		}
	}

	/**
	 * 判断Auth是否还存活
	 */
	@Override
	public boolean isAuthRunning(Context context) {
		int result = MironoGLib.isExeRunning(getAuthFileName());
		String auth_path = getDir(context) + "/" + getAuthFileName();
		File auth_file = new File(auth_path);
		// A negative result from isExeRunning is treated as the process being alive.
		if (result < 0) {
			LogUtil.d("AuthManager--->isAuthRunning--->true");
			// 本地Auth文件已不存在时结束Auth进程
			if (!auth_file.exists()) {
				// If the binary was deleted while its process still runs, the process is killed
				// and reported as not running.
				exitAuth();
				return false;
			}
			return true;
		} else {
			LogUtil.d("AuthManager--->isAuthRunning--->false");
			return false;
		}
	}

	@Override
	public User getUser() {
		String url = getAuthServer() + "/user";
		LogUtil.d("getUserInfo url----->" + url);
		User user = null;
		// Any exception while fetching, parsing or logging the status makes this method return
		// null instead of throwing.
		try {
			UserParser parser = new UserParser();
			parser.setUrl(url);
			user = parser.getUser();
			LogUtil.d("AuthManager-->getUserInfo-->status--->"
					+ user.getStatus());
		} catch (Exception e) {
			LogUtil.d("AuthManager-->getUserInfo-->fail-->connect fail");
			return null;
		}
		return user;
	}
}
