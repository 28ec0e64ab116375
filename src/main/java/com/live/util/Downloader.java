/*
 * Blocking HTTP download of a URL into a local file, with percentage callbacks. downloadFile saves
 * the server's content length in the int preferences under the file's name. It then streams the
 * body through 10 KB buffers into the file and reports progress to an optional ProgressListener,
 * calling only onProgress. percent converts a byte count to a whole percentage. The method returns
 * false on an I/O error and true otherwise, and closes every stream in finally.
 */
package com.live.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    /**
     * Truncates toward zero, so 512 of 2048 gives 25. Float division avoids int overflow of loaded
     * times 100. A total of 0 gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE
     * or 0.
     */
    public static int percent(int loadedSize, int totalSize) {
        int percent = (int) ((float) loadedSize / totalSize * 100);
        return percent;
    }

    private static void closeStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    private static void closeStream(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException err) {
            err.printStackTrace();
        }
    }

    public static boolean downloadFile(Context context, String downloadUrl, File fileName, ProgressListener listener) { // 下载函数

        int byteSum = 0;

        InputStream inStream = null;
        BufferedInputStream bufferStream = null;
        FileOutputStream outStream = null;
        BufferedOutputStream bufferFileStream = null;

        try {
            DebugLog.logSpecial("downloadFile = " + downloadUrl);
            URL u = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inStream = connection.getInputStream();
            int totalSize = connection.getContentLength();
            // Stored under the bare file name; getContentLength gives -1 when the server sends no
            // length.
            AppPrefs.saveInt(context, fileName.getName(), totalSize);

            bufferStream = new BufferedInputStream(inStream);
            // FileOutputStream truncates an existing file, so each call writes from byte 0 and
            // never resumes.
            outStream = new FileOutputStream(fileName);
            bufferFileStream = new BufferedOutputStream(outStream);
            byte[] byteArr = new byte[1024 * 10];
            int byteRead = 0;

            int lastLoaded = 0;

            while ((byteRead = bufferStream.read(byteArr)) > 0) {
                byteSum += byteRead;
                int s = percent(byteSum, totalSize);

                // report only when progress advanced by more than one percent
                if (s - lastLoaded > 1) {
                    // For example, progress 1 is skipped, 2 is reported, 3 is skipped and 4 is
                    // reported; 100 is reported only when it is at least 2 above the last report.
                    lastLoaded = s;

                    if (listener != null) {
                        listener.onProgress(s);
                    }
                }

                bufferFileStream.write(byteArr, 0, byteRead);
            }
            bufferFileStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // On an error, whatever was written stays on disk and false is returned.
            closeStream(inStream);
            closeStream(bufferStream);
            closeStream(bufferFileStream);
            closeStream(outStream);
        }
        return true;
    }
}
