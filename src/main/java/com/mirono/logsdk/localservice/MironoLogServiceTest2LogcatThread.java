/*
 * Background body of MironoLogServiceTest2.logcat. It starts logcat with timestamps, stores the
 * process on the owner, and saves the pid to preferences for later killing. The process output is
 * not read here.
 */
package com.mirono.logsdk.localservice;

import com.mirono.logsdk.util.PreferenceHelper;
import com.mirono.logsdk.util.ProcessModel2;
import com.mirono.logsdk.util.Sout;

class MironoLogServiceTest2LogcatThread extends Thread {
	MironoLogServiceTest2LogcatThread(MironoLogServiceTest2 service) {
		this.owner = service;
	}

	public void run() {
		try {

			Sout.print("要开始调用 runtime了 ");
			Runtime runTime = Runtime.getRuntime();
			owner.process = runTime.exec("logcat -v time ");

			try {
				int pid = ProcessModel2.getProcessId(owner.process);
				// The pid is saved as text so that processDelete can parse it back with
				// Integer.parseInt.
				PreferenceHelper.writeSet(owner.context, "" + pid);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Sout.print("logcat 执行了");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return;
	}

	private final MironoLogServiceTest2 owner;

}
