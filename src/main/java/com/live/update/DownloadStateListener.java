package com.live.update;

public interface DownloadStateListener {
	
	/**
	 * 下载开始时回调
	 */
	void onStart();
	
	/**
	 * 下载过程的进度回调
	 * @param complete 已下载量(byte?)
	 * @param total 总大小(byte?)
	 * @param process 下载比率
	 */
	void onProgress(int complete, int total, float process);
	
	/**
	 * 下载完成时的回调
	 */
	void onComplete();

}
