package com.mirono.logsdk.util;

public class ProcessModel2 {

	public static int getProcessId(Process process) {
		return ProcessModel.getProcessId(process.toString());
	}

	public static void kill(int pid) {
		android.os.Process.killProcess(pid);
	}
}
