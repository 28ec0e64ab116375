package com.mirono.logsdk.util;

public class ProcessModel2 {

	public static int getProcessId(Process process) {
		return ProcessModel.getProcessId(process.toString());
	}

	/** 0 is no process: killing it would end the app's own process group. */
	public static void kill(int pid) {
		if (pid > 0) {
			android.os.Process.killProcess(pid);
		}
	}
}
