/*
 * Callbacks a download reports through: start, periodic progress with percent, then success.
 */
package com.privinor.update;

public interface DownloadPrecentListener {
	public void startDownload();
	public void downloadSuccess();
	public void setDownloadedSize(int downLoadedSize, int fileSize, float percent);
}
