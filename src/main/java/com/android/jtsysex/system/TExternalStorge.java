/*
 * Measures storage space with StatFs. The constructor records total and available bytes for the
 * data directory. It also records them for the external storage directory, but only when external
 * storage reports MEDIA_MOUNTED; otherwise getSdcard returns null. getTotalSize and
 * getAvailableSize compute a single figure for any path, and getSDCardCID reads one sysfs line
 * through TSysFileRead.
 */
package com.android.jtsysex.system;

import android.os.Environment;
import android.os.StatFs;

import com.android.jtsysex.util.TSysFileRead;

import java.io.File;

public class TExternalStorge {
	/**
	 * This is a non-static inner class, so an instance is tied to an enclosing TExternalStorge.
	 */
	public class StorgeSize {
		public File m_handle;
		public long total;
		public long available;
	}

	private StorgeSize m_data;
	private StorgeSize m_sdcard;

	public TExternalStorge() {
		m_data = getStoreInfo(Environment.getDataDirectory());
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
			m_sdcard = getStoreInfo(Environment.getExternalStorageDirectory());
	}

	public StorgeSize getData() {
		return m_data;
	}

	public StorgeSize getSdcard() {
		return m_sdcard;
	}

	// <通过指定一个文件路径来获取磁盘空间>
	// 返回这个文件系统的总字节数
	public long getTotalSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// The product is computed in long. For example, 4096-byte blocks × 1,000,000 blocks gives
		// 4,096,000,000 bytes, which exceeds the int range.
		return totalBlocks * blockSize;
	}

	// <通过指定一个文件路径来获取磁盘空间>
	// 返回这个文件系统可用的字节数
	public long getAvailableSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	// <通过指定一个文件路径来获取磁盘空间>
	public StorgeSize getStoreInfo(File file) {
		StorgeSize data = null;
		// A null file gives a null result instead of a StatFs lookup.
		if ( null == file ) return data;
		data = new StorgeSize();
		data.m_handle = file;
		StatFs stat = new StatFs(file.getPath());
		// 获取到这个文件系统的block的大小（单位为字节），和block的总数目
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// 获取非特权应用程序可用的block的数目
		long availableBlocks = stat.getAvailableBlocks();
		data.total = totalBlocks * blockSize;
		data.available =  availableBlocks * blockSize;
		return data;
	}
	
	// SDCard设备： /sys/block/mmcblk0/device/cid （SD卡的身份编号）
	public String getSDCardCID() {
		String m_str = "/sys/block/mmcblk0/device/cid";
		TSysFileRead m_read = new TSysFileRead(m_str);
		m_read.Open();
		String line = m_read.readline();
		m_read.Close();
		// Only the first line of the file is returned.
		return line;
	}
}
