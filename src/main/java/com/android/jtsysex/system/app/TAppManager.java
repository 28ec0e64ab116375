/*
 * Wraps the PackageManager of the given Context to list apps as TApp objects and to query, install
 * and uninstall packages. getAllInstallApps builds one TApp per installed application, optionally
 * dropping system apps, and keeps the result as the cache that getApplicationInfo and
 * CreateProcessInfo search. getAllActivityApps lists launcher entries without touching that cache.
 * Both listing methods notify an optional listener with APPS_INSTALL before the scan and
 * APPS_ACTIVITY after it.
 */
package com.android.jtsysex.system.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TAppManager {
	public static final int APPS_INSTALL            = 1;
	public static final int APPS_ACTIVITY           = 2;
	/**
	 * Of these values, only APPS_INSTALL_NOTSYSTEM changes behaviour, and only when passed as the
	 * constructor flag: getAllInstallApps then skips apps that have the system bit set.
	 */
	public static final int APPS_INSTALL_NOTSYSTEM  = 3;
	public static final int APPS_ACTIVITY_NOTSYSTEM = 4;
	
	private Context        m_context;
	private int            m_flag;
	private PackageManager m_manager;
	private TAppInterface  m_listener;
	/**
	 * Holds the last result of getAllInstallApps. It is empty until that method runs, so lookups
	 * made before then return null.
	 */
	private ArrayList<TApp>    m_applist = new ArrayList<TApp>();
	
	public TAppManager(Context context, int flag)
	{
		m_context = context;
		m_flag = flag;
		m_manager = m_context.getPackageManager();
	}
	
	public void setListener(TAppInterface listen)
	{
		m_listener = listen;
	}
	
	/**
	 * flag goes to getInstalledApplications, while the system-app filter uses m_flag from the
	 * constructor. A failure on one package is printed and that package is left out, without
	 * ending the scan.
	 */
	public ArrayList<TApp> getAllInstallApps(int flag)
	{
		final int FLAG_SYSTEM = 1;
		ArrayList<TApp> Apps = new ArrayList<TApp>();
		List<ApplicationInfo> packages = m_manager.getInstalledApplications(flag);
		Iterator<ApplicationInfo> it = packages.iterator();
		
		if (m_listener != null) {
			m_listener.AppStateChanage(APPS_INSTALL, null);
		}
		while (it.hasNext()) {
			ApplicationInfo appInfo = it.next();
			try {
				PackageInfo info = m_manager.getPackageInfo(appInfo.packageName,
						32768);

				if (m_flag == APPS_INSTALL_NOTSYSTEM) {
					// Tests bit 1 of ApplicationInfo.flags, held in FLAG_SYSTEM; if the bit is
					// set, the app is excluded.
					if ((appInfo.flags & FLAG_SYSTEM) > 0) {
						continue;
					}
				}

				TApp app = new TApp();

				app.setTitle(m_manager.getApplicationLabel(appInfo).toString());
				app.setPackage(appInfo.packageName);
				app.setAppDir(appInfo.publicSourceDir);
				app.setIcon(appInfo.loadIcon(m_manager));
				app.setVersion(info.versionName);
				Apps.add(app);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (m_listener != null) {
			m_listener.AppStateChanage(APPS_ACTIVITY, null);
		}
		// The cache is replaced rather than merged, so apps removed since the last scan drop out
		// of lookups.
		m_applist = Apps;
		return Apps;
	}
	
	public ArrayList<TApp> getAllInstallApps()
	{
		return getAllInstallApps( 0);
	}
	
	/**
	 * Matches activities for ACTION_MAIN with CATEGORY_LAUNCHER, so an app with several launcher
	 * entries yields several TApp objects with the same package. Version and APK path are left
	 * unset.
	 */
	public ArrayList<TApp> getAllActivityApps(int flag)
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> ResolveInfos = m_manager.queryIntentActivities(mainIntent, 0);
		ArrayList<TApp> apps = new ArrayList<TApp>();
		if (m_listener != null)
		{
			m_listener.AppStateChanage(APPS_INSTALL, null);
		}
		if (ResolveInfos != null)
		{
			for (ResolveInfo rInfo : ResolveInfos)
			{
				TApp app = new TApp();
				app.setTitle(rInfo.loadLabel(m_manager).toString());
				app.setPackage(rInfo.activityInfo.applicationInfo.packageName);
				app.setIcon(rInfo.loadIcon(m_manager));
				apps.add(app);
			}
		}
		if (m_listener != null) {
			m_listener.AppStateChanage(APPS_ACTIVITY, null);
		}
		return apps;
	}
	
	public ArrayList<TApp> getAllActivityApps()
	{
		return getAllActivityApps( 0);
	}
	
	/**
	 * Searches the cache linearly for the first TApp whose package equals szPackage, and returns
	 * null when none matches.
	 */
	public TApp getApplicationInfo(String szPackage)
	{
		Iterator<TApp> it = m_applist.iterator();
		while (it.hasNext())
		{
			TApp app = it.next();
			if (app.getPackage().equals(szPackage))
			{
				return app;
			}
		}
		
		return null;
	}
	
	/**
	 * Reuses the cached TApp for szProcess when one exists, so the cached object itself is
	 * modified; otherwise it builds a bare TApp holding only the package name. pid is applied only
	 * while the stored PID is 0, so a TApp that already has a PID keeps it, and that stored PID is
	 * what getMemInfoByPid receives along with the TApp.
	 */
	public TApp CreateProcessInfo(TAppProcess process, int pid, String szProcess)
	{
		TApp app = getApplicationInfo(szProcess);
		if (null == app) {
			app = new TApp();
			app.setPackage(szProcess);
		}
		if (0 == app.getPID()) {
			app.setPID(pid);
		}
		
	    process.getMemInfoByPid(app.getPID(), app);
		return app;
	}

	
	public static boolean isExsitBroadCastReceiver(Context context, String szAction)
	{
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(szAction);

		List<ResolveInfo> resolveInfos = manager.queryBroadcastReceivers(intent, 32);
	
	    return (0 != resolveInfos.size());
	}
	
	public static boolean isExistActionActivity(Context context, String szAction)
	{
		PackageManager manager = context.getPackageManager();
		Intent intent = new Intent(szAction);

		List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 32);
	
	   return (0 != resolveInfos.size());
	}
	
	/**
	 * Despite its name, this method binds: it targets the package of the first matching service
	 * and returns what bindService reports, so a true result leaves conn bound.
	 */
	public static boolean isExistAIDLService(Context context, ServiceConnection conn, String szService)
	{
		Intent intent = new Intent(szService);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
		if (resolveInfos == null || resolveInfos.isEmpty()) {
			return false;
		}
		intent.setPackage(resolveInfos.get(0).serviceInfo.packageName);
		return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	public static boolean isExistApk(Context context, String szPackage)
	{
		boolean bFound = false;

		PackageManager packageManager = context.getPackageManager();

		// A null or empty name returns false without asking PackageManager, and a
		// NameNotFoundException also gives false.
		if ((null != szPackage) && (!"".equals(szPackage))) {
			try {
				packageManager.getApplicationInfo(szPackage,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				bFound = true;
			} catch (PackageManager.NameNotFoundException e) {
				bFound = false;
				e.printStackTrace();
			}
		}
		return bFound;
	}
	
	public static boolean InstallAPK(Context context, String szApk)
	{
		boolean result;
		try{
			// Hands the APK to whatever activity handles the package-archive type. true means that
			// activity started, not that installation finished.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType( Uri.fromFile(new File(szApk)), "application/vnd.android.package-archive");
			context.startActivity(intent);
			result = true;
		}catch(ActivityNotFoundException ex){
			result = false;
			ex.printStackTrace();
		}
		return result;
	}
	
	public static boolean InstallApkSlient(Context context, String filePath) 
	{
		boolean result = false;
		if (null == filePath || filePath.length() == 0) {
			
			return result;
		}

		File file = new File(filePath);
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			return result;
		}

		// Runs the pm tool with -r, which reinstalls over an existing package. Both output streams
		// are read to the end before the process is destroyed.
		String[] args = { "pm", "install", "-r", filePath };
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder successMsg = new StringBuilder();
		StringBuilder errorMsg = new StringBuilder();
		try {
			process = processBuilder.start();
			successResult = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			errorResult = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String s;
			while ((s = successResult.readLine()) != null) {
				successMsg.append(s);
			}
			while ((s = errorResult.readLine()) != null) {
				errorMsg.append(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (successResult != null) {
					successResult.close();
				}
				if (errorResult != null) {
					errorResult.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}

		// Success is judged only by standard output containing "Success" or "success". If the
		// process failed to start, both buffers are empty and the result is false.
		if (!successMsg.toString().contains("Success") && !successMsg.toString().contains("success")) {
			Log.d("installSlient", "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
			result = false;
		} else {
			Log.d("installSlient", "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
			result = true;
		}
		return result;
	}

	
	public static boolean UnInstallApk(Context context, String szPackage)
	{
		boolean result;
		try {
			// Opens the system delete prompt for the package. As with InstallAPK, true only means
			// an activity accepted the intent.
			Uri packageURI = Uri.parse("package:" + szPackage);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			context.startActivity(uninstallIntent);
			result = true;
		}catch(ActivityNotFoundException ex) {
			result = false;
			ex.printStackTrace();
		}
		return result;
	}
}
