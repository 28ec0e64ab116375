/*
 * Static helpers behind a network check and cleanup screen. The ping tests run the system ping
 * command, pull the loss percentage and average delay out of its output, and report them through a
 * CheckNetInterface callback. Every method blocks its caller, either for the ping to finish or for
 * a fixed sleep, so callers run them off the UI thread. The DNS and memory methods only sleep and
 * then report success.
 */
package com.privinor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.privinor.interfaces.CheckNetInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NetUtil {

	/***
	 * 判断是否有已连接的网络
	 * 
	 * @param _context
	 * @return
	 */
	public static boolean isConnectingToInternet(Context _context) {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns true as soon as any network reports CONNECTED; otherwise it returns false,
			// including when the service is missing.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/***
	 * 测试内网
	 * 
	 * @Title: testLocalNet
	 * @param @param netInterface
	 * @param @param gateWayAddress
	 * @param @param times 执行次数
	 * @return void返回类型
	 * @throws
	 */
	public static void testLocalNet(CheckNetInterface netInterface,
			String gateWayAddress, int times) {
		boolean isTestSucess = false;
		ArrayList<String> list = new ArrayList<String>();

		if (!TextUtils.isEmpty(gateWayAddress)) {
			Process p = null;
			try {
				// Runtime.exec splits the command on whitespace, so the double space still gives
				// the arguments "-c", times and the address.
				p = Runtime.getRuntime().exec(
						"ping -c " + times + "  " + gateWayAddress);
				BufferedReader buf = new BufferedReader(new InputStreamReader(
						p.getInputStream()));

				String str = new String();

				while ((str = buf.readLine()) != null) {
					if (str.contains("packet loss")) {
						// From "4 packets transmitted, 4 received, 0% packet loss", the last space
						// before the "%" starts the value and j + 1 keeps the "%", giving "0%".
						int j = str.indexOf("%");
						int i = str.lastIndexOf(" ", j);
						String localLost = str.substring(i + 1, j + 1);
						list.add(localLost);
					}

					if (str.contains("avg")) {
						// For "rtt min/avg/max/mdev = 1.234/3.456/5.678/0.7 ms", the first "/" at
						// or after index 20 is at 28, so temp is "3.456/5.678/0.7 ms" and the avg
						// value is "3.456".
						int i = str.indexOf("/", 20);
						String temp = str.substring(i + 1);
						i = temp.indexOf("/");
						String localDelay = temp.substring(0, i);
						list.add(localDelay);
					}
				}
				buf.close();
				// Success means only that the output was read without an IOException; the list may
				// still be empty, and it holds loss and then delay in output order.
				isTestSucess = true;
			} catch (IOException e) {
				e.printStackTrace();
				isTestSucess = false;
			} finally {
				if (p != null)
					p.destroy();
			}

			// An empty gateway address skips the ping and the callback both, so the listener hears
			// nothing.
			if (netInterface != null)
				netInterface.checkLoaclNet(isTestSucess, list);
		}
	}

	/***
	 * 
	 * @Title: deleteFileByDir
	 * @param @param cacheFile
	 * @return boolean 是否为存在的目录并已删除其中文件
	 * @throws
	 */
	protected static boolean deleteFileByDir(File cacheFile) {
		boolean result = false;
		// Only direct children are deleted, and a failed delete is ignored; true means only that
		// the directory existed.
		if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
			File fileList[] = cacheFile.listFiles();
			for (File file : fileList) {
				file.delete();
			}
			result = true;
		}
		return result;
	}

	/***
	 * 测试外网
	 * 
	 * @Title: testOutsideNet
	 * @param @param netInterface
	 * @param @param webServer
	 * @param @param pingTime
	 * @return void返回类型
	 * @throws
	 */
	public static void testOutsideNet(CheckNetInterface netInterface,
			String webServer, int pingTime) {
		boolean isTestSucess = false;
		ArrayList<String> list = new ArrayList<String>();

		Process p = null;
		try {
			// Unlike testLocalNet there is no empty check here, and the callback fires even when
			// the ping fails.
			p = Runtime.getRuntime().exec(
					"ping -c " + pingTime + "  " + webServer);
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					p.getInputStream()));

			String str = new String();

			while ((str = buf.readLine()) != null) {
				if (str.contains("packet loss")) {
					int j = str.indexOf("%");
					int i = str.lastIndexOf(" ", j);
					String webLost = str.substring(i + 1, j + 1);
					list.add(webLost);
				}
				if (str.contains("avg")) {
					int i = str.indexOf("/", 20);
					String temp = str.substring(i + 1);
					i = temp.indexOf("/");
					String webDelay = temp.substring(0, i);
					list.add(webDelay);
				}
			}
			buf.close();
			isTestSucess = true;
		} catch (IOException e) {
			e.printStackTrace();
			isTestSucess = false;
		} finally {
			if (p != null)
				p.destroy();
		}

		if (netInterface != null)
			netInterface.checkOutsideNet(isTestSucess, list);

	}

	/***
	 * 测试DNS
	 * 
	 * @Title: testDNS
	 * @param @param netInterface
	 * @return void返回类型
	 * @throws
	 */
	public static void testDNS(CheckNetInterface netInterface) {
		// Reports true every time after a 300 ms pause; nothing is tested.
		boolean isTestSucess = true;
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (netInterface != null)
			netInterface.checkDns(isTestSucess);
	}

	/***
	 * 
	 * @Title: fixDNS
	 * @param @param netInterface
	 * @return void返回类型
	 * @throws
	 */
	public static void fixDNS(CheckNetInterface netInterface) {
		// Reports true every time after a 300 ms pause, the same as testDNS.
		boolean isTestSucess = true;
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (netInterface != null)
			netInterface.fixDns(isTestSucess);
	}

	/***
	 * 
	 * @Title: cleanUnuseData
	 * @param @param netInterface
	 * @param @param mContext
	 * @return void返回类型
	 * @throws
	 */
	public static void cleanUnuseData(CheckNetInterface netInterface,
			Context mContext) {
		boolean isTestSucess = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		boolean sdcardCacheDeleted = false;
		// Clears the internal cache first and the external cache only when storage is mounted; the
		// result is true if either directory existed.
		boolean localCacheDeleted = deleteFileByDir(mContext.getCacheDir());

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File cacheFile = mContext.getExternalCacheDir();
				sdcardCacheDeleted = deleteFileByDir(cacheFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		isTestSucess = localCacheDeleted || sdcardCacheDeleted;

		if (netInterface != null)
			netInterface.cleanUnuseData(isTestSucess);
	}

	/***
	 * 
	 * @Title: cleanMemory
	 * @param @param netInterface
	 * @param @param mContext
	 * @return void返回类型
	 * @throws
	 */
	public static void cleanMemory(CheckNetInterface netInterface,
			Context mContext) {
		// Reports true every time after a 1 s pause.
		boolean isTestSucess = true;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (netInterface != null)
			netInterface.cleanMemory(isTestSucess);
	}
}
