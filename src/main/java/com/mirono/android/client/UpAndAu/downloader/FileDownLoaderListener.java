/*
 * Callbacks for one download: its start with the file length, its progress in bytes, its end, and
 * an error text.
 */
package com.mirono.android.client.UpAndAu.downloader;

public interface FileDownLoaderListener {

	void onFileDownLoadBegin(int fileLength);

	void onFileDownLoadProgress(int downloadedBytes);

	void onFileDownLoadEnd();

	void onFileDownLoadError(String error);
}
