/*
 * Reads /proc/meminfo once at construction and keeps MemTotal, MemFree, Buffers and Cached in
 * bytes. GetMemFree adds the last three together. GetMemFree2 asks ActivityManager for available
 * memory instead and needs no instance.
 */
package com.android.jtsysex.system;

import android.app.ActivityManager;
import android.content.Context;

import com.android.jtsysex.util.TSysFileRead;

/**
 * 
 * 检测系统内存状况
 * 
 */
public class TMem {

	/**
	 * All four values stay 0 if the file cannot be opened or a key is absent.
	 */
	private long m_total = 0;
	private long m_free = 0;
	private long m_buffers = 0;
	private long m_cache = 0;
	// linux 下的内存保存文档
	private static final String m_file = "/proc/meminfo";

	private TSysFileRead m_read = new TSysFileRead(m_file);

	public TMem() {
		if (m_read.Open()) {
			parser();
			m_read.Close();
		}
	}

	public long GetMemTotal() {
		return m_total;
	}

	public long GetMemFree() {
		// For example, free 100 MB + buffers 20 MB + cached 300 MB reports 420 MB.
		return m_free + m_buffers + m_cache;
	}
	
	// 获取系统可用内存
	public static long GetMemFree2(Context context) {
		ActivityManager m_activityManager = (ActivityManager) 
			              context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo m_info = new ActivityManager.MemoryInfo();
		m_activityManager.getMemoryInfo(m_info);
		return m_info.availMem;
	}

	private void parser() {
		while (true) {
			String line = m_read.readline();
			if (line == null)
				break;
			// sz[0] is matched against the key including its colon, and sz[1] is parsed as an int
			// count of kB before kbToB converts it.
			String[] sz = m_read.splits(line);

			if ("MemTotal:".equals(sz[0]))
				m_total = m_read.kbToB(Integer.parseInt(sz[1]));
			else if ("MemFree:".equals(sz[0]))
				m_free = m_read.kbToB(Integer.parseInt(sz[1]));
			else if ("Buffers:".equals(sz[0]))
				m_buffers = m_read.kbToB(Integer.parseInt(sz[1]));
			else if ("Cached:".equals(sz[0]))
				m_cache = m_read.kbToB(Integer.parseInt(sz[1]));
		}
	}
}
