/*
 * Looks up PackageInfo for the app's own package through PackageManager. The private helpers pass
 * a flags value through to that lookup. Every public getter goes through GetPackageInfo, so a
 * failed lookup prints a stack trace and yields "" or 0 rather than throwing.
 */
package com.android.jtsysex.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class TPackage {
	private Context m_context;
	private PackageManager m_manager;
	public TPackage(Context context) {
		m_context = context;
		m_manager = context.getPackageManager();
	}

	// 得到Activity所在包信息
	private PackageInfo GetPackageInfo(int flat) {
		PackageInfo mPackInfo = null;
		try {
			mPackInfo = m_manager.getPackageInfo(m_context.getPackageName(),
					flat);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return mPackInfo;
	}

	// <得到Activity所在包的版本号>
	private String getVersion(int flat) {
		PackageInfo mPackInfo = GetPackageInfo(flat);
		return mPackInfo == null ? "" : mPackInfo.versionName;
	}

	// <得到Activity所在包的包名>
	private String getPackageName(int flat) {
		PackageInfo mPackInfo = GetPackageInfo(flat);
		return mPackInfo == null ? "" : mPackInfo.packageName;
	}

	// <得到Activity所在包的版本代码>
	private int getVersionCode(int flat) {
		PackageInfo mPackInfo = GetPackageInfo(flat);
		return mPackInfo == null ? 0 : mPackInfo.versionCode;
	}

	// <取得Activity所在的包的版本号>
	public String getActivityVersion() {
		// Only versionName is read from the result, so the activity and service flags add detail
		// that these getters never use.
		return getVersion(PackageManager.GET_ACTIVITIES);
	}

	public String getServiceVersion() {
		return getVersion(PackageManager.GET_SERVICES);
	}

	public String getAppVersion() {
		return getVersion(0);
	}

	public String getAppPackageName() {
		return getPackageName(0);
	}

	public int getAppVersionCode() {
		return getVersionCode(0);
	}
}
