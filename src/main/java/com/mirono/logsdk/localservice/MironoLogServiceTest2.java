/*
 * Lazily created singleton that launches a logcat process on a background thread, records its pid
 * in preferences, and later kills each recorded pid and clears the record. logcat must be called
 * first so that context is set before closeMyProcess2 reads preferences. Static helpers parse a
 * pid from a Process's text form and kill it.
 */
package com.mirono.logsdk.localservice;

import android.content.Context;

import com.mirono.logsdk.util.PreferenceHelper;
import com.mirono.logsdk.util.ProcessModel2;
import com.mirono.logsdk.util.Sout;

import java.util.Set;

public class MironoLogServiceTest2 {

	Process process = null;

	Context context;

	/** 单例模式。 */
	private static MironoLogServiceTest2 instance = null;

	public static MironoLogServiceTest2 getInstance() {
		if (instance == null) {
			instance = new MironoLogServiceTest2();
		}
		return instance;
	}

	private MironoLogServiceTest2() {

	}

	public String logcat(Context context) {
		this.context = context;
		MironoLogServiceTest2LogcatThread myThread = new MironoLogServiceTest2LogcatThread(
				this);
		myThread.start();

		// The process starts asynchronously, so no result is available to return here.
		return null;
	}

	private void processDelete() {
		try {
			Set<String> set = PreferenceHelper.readSet(context);
			for (String key : set) {
				// A non-numeric key throws, which skips the remaining kills and leaves the stored
				// set uncleared.
				int pid = Integer.parseInt(key);
				ProcessModel2.kill(pid);
				Sout.print("进程名 kill 杀死==" + key);
			}

			PreferenceHelper.writeSetNull(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 关闭 还没完成 */
	public void closeMyProcess() {
	}

	public static int getProcessId(Process process) {
		int pid = 0;
		String str = process.toString();
		try {
			// Takes the text between the first "=" and the first "]", so "Process[pid=1234]" gives
			// 1234. Any parse failure leaves pid at 0.
			pid = Integer.parseInt(str.substring(str.indexOf("=") + 1,
					str.indexOf("]")));
		} catch (Exception e) {
		}
		return pid;
	}

	public static void kill(Process process) {
		int pid;
		try {
			pid = getProcessId(process);
			// 0 means no pid could be parsed, so nothing is killed.
			if (pid == 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			android.os.Process.killProcess(pid);
		} catch (Exception e) {
			try {
				// Fallback when killProcess throws: the Process object is asked to end the child
				// itself.
				process.destroy();
			} catch (Exception e1) {
			}
		}
	}

	public void closeMyProcess2() {
		processDelete();
	}

}
