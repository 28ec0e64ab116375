/*
 * Download progress callbacks; Downloader calls only onProgress, passing a whole percentage.
 */
package com.live.util;

public interface ProgressListener {
    void onStart();

    void onProgress(int percent);

    void onError(int msg);

    void onFinish();
}
