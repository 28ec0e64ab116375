/*
 * Downloads the ad video at AppPrefs.adsUrl into a file named by AppPrefs.adsExtension under a
 * video folder on external storage. It resumes from the existing file's length when the server
 * honours the range request. The folder and file are created as needed, and the file is deleted
 * first when AppConfig.forceRedownload is set. Before copying data it records the new ads version
 * and sets the welcome run count to -1. Any exception is only logged.
 */
package com.live.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.privinor.activity.WelcomLiveTV;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

final class AdsDownloadTask implements Runnable {
    final Context context;

    AdsDownloadTask(Context context) {
        super();
        this.context = context;
    }

    public void run() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/StreamBox/video/ads." + AppPrefs.adsExtension);
        Log.i("AdsLog", "file Name == " + Environment.getExternalStorageDirectory()
                + "/StreamBox/video/ads." + AppPrefs.adsExtension);
        // Deleting here makes file.length() zero below, so the request starts at byte 0.
        if (AppConfig.forceRedownload) {
            file.delete();
        }
        File fileDir = new File(Environment.getExternalStorageDirectory()
                + "/StreamBox/video/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // resume from the bytes already on disk
            long loadLength = file.length();
            URL url = new URL(AppPrefs.adsUrl);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("RANGE", "bytes=" + loadLength + "-");

            InputStream stream = conn.getInputStream();

            // In rwd mode every write to the file's content goes to storage synchronously.
            RandomAccessFile tmpFile = new RandomAccessFile(file, "rwd");

            byte[] data = new byte[1024 * 100];
            long filePos = loadLength;
            // a server that ignores the range sends the whole file, which replaces the part
            if (((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                filePos = 0;
                tmpFile.setLength(0);
            }
            int read;
            // Both values are saved once the response is available and before the copy loop, so an
            // error during the copy does not undo them.
            AppPrefs.saveString(context, "ads_version", AppPrefs.adsVersion);
            WelcomLiveTV.saveRunCount(context, -1);
            while ((read = stream.read(data)) > 0) {
                tmpFile.seek(filePos);
                tmpFile.write(data, 0, read);
                if (filePos % 50 == 0)
                    Log.i("AdsLog", "ads downLoading " + filePos);

                filePos += read;
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
