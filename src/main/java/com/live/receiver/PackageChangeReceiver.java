/*
 * Watches package add and remove broadcasts for the packages in a caller-supplied list. When one
 * of them changes, it reloads recom_list.so from the app's data directory through
 * ChannelManager.loadXmlConfig and, if that succeeds, posts an empty message to the given Handler.
 * The owner must call setPackageNames before any change counts, and must pair register with
 * unregister, since both use the Context given to the constructor.
 */
package com.live.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.live.activity.ChannelManager;
import com.live.util.DebugLog;

public class PackageChangeReceiver extends BroadcastReceiver {

	private String[] packageNames;
	private IntentFilter filter;
	private Context context;
	private Handler handler;
	private ChannelManager callback;

	public PackageChangeReceiver(Handler handler, Context context,
			ChannelManager callback) {
		this.filter = new IntentFilter();
		this.context = context;
		this.handler = handler;
		this.callback = callback;
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// These broadcasts carry a package: URI, so a filter without the package data scheme would
		// never match them.
		filter.addDataScheme("package");
	}

	public void setPackageNames(String[] packageNames) {
		this.packageNames = packageNames;
	}

	public void register() {
		context.registerReceiver(this, filter);
	}

	public void unregister() {
		context.unregisterReceiver(this);
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onReceive(Context context, Intent intent) {
		// getDataString looks like package:com.example.app, so cutting off the prefix leaves
		// com.example.app.
		String packageName = intent.getDataString().substring(
				"package:".length());
		DebugLog.logSpecial("App change onReceive : " + packageName);
		if (this.packageNames != null && handler != null
				&& !TextUtils.isEmpty(packageName)) {
			boolean containsPackage = false;
			for (String packageItem : this.packageNames) {
				if (packageItem.equals(packageName)) {
					containsPackage = true;
					break;
				}
			}
			if (containsPackage) {
				String xmlName = context.getApplicationInfo().dataDir
						+ "/recom_list.so";
				boolean result = callback.loadXmlConfig(context, xmlName);
				if (result) {
					// notify the handler that the list was reloaded
					handler.sendEmptyMessage(48);
				}
			}
		}
	}
}
