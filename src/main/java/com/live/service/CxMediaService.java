/*
 * Android service that starts a native media server on a background thread and stops it on another
 * thread when it is destroyed. ServerStartThread and ServerStopThread read and write its static
 * engine and port and its serverStarted flag.
 */
package com.live.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.live.util.COM;

public class CxMediaService extends Service {
    static Context appContext;
    static int port = 18080;
    static COM engine;
    boolean serverStarted = false;
    private ServiceBinder binder = new ServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        appContext = getApplicationContext();
        if (!serverStarted) {
            new ServerStartThread(this).start();
        }
    }

    @Override
    public void onDestroy() {
        new ServerStopThread(this).start();
        super.onDestroy();
    }
}
