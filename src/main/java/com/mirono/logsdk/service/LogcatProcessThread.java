package com.mirono.logsdk.service;

import com.mirono.logsdk.util.PreferenceHelper;
import com.mirono.logsdk.util.ProcessModel;
import com.mirono.logsdk.util.Sout;

/**
 * Starts logcat and saves its process id as a string in preferences, for
 * MironoLogServiceTest.processDelete to kill later.
 */
class LogcatProcessThread extends Thread {
	final MironoLogServiceTest service;
	LogcatProcessThread(MironoLogServiceTest mironoLogServiceTest) {
		this.service=mironoLogServiceTest;
	}
	@Override
	public void run() {
			try {
				Sout.print("要开始调用 runtime了 ");
				Process procTwo = Runtime.getRuntime().exec("logcat -v time");
				// The id is parsed from the Process object's toString text.
				int processId = ProcessModel.getProcessId(procTwo.toString());
				String str = processId + "";
				PreferenceHelper.writeSet(service.context, str);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
