/*
 * Android service that runs one logcat capture thread writing into an app-private file, whose name
 * arrives as the "fileName" intent extra. onStartCommand or onBind stores the name, and
 * onStartCommand starts LogcatThread. onDestroy asks MironoLogService to kill its tracked
 * processes and tells the thread to stop. LogcatThread reads fileName and writes the shared
 * process field.
 */
package com.mirono.logsdk.localservice;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mirono.logsdk.service.MironoLogService;

public class LocalService extends Service {
	private static final String TAG = "LocalService";
	private IBinder binder;
	String fileName;
	private LogcatThread myThread;
	Process process = null;
	MediaPlayer mediaPlayer = null;

	public LocalService() {
		binder = new LocalBinder();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Under START_STICKY a restarted service may receive a null intent, so the extra is read
		// only when an intent is supplied.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			fileName = extras.get("fileName").toString();
		}
		return binder;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();

		System.out.println("onCreate 被调用了");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			fileName = extras.get("fileName").toString();
		}
		// The capture needs fileName, so it starts here and not in onCreate.
		if (myThread == null) {
			// The null check keeps repeated start requests from spawning a second capture thread
			// on the same file.
			myThread = new LogcatThread(this);
			myThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		guanbi();
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	private void guanbi() {
		MironoLogService.getInstance().processDelete();
		process = null;

		try {
			// Setting the flag to false ends the copy loop after logcat's next line. If the
			// service was only bound and never started, myThread is null and the resulting
			// exception is caught here.
			myThread.setFlagClose(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Binder 用来获取service对象的，
	public class LocalBinder extends Binder {
		LocalService getService() {
			return LocalService.this;
		}
	}
}
