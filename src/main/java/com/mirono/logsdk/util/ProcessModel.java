package com.mirono.logsdk.util;

/**
 * Ends the logcat processes of a capture, by the id kept in PreferenceHelper or by its Process.
 */
public class ProcessModel {

	public static void killProcess(String pid) {
		ProcessModel2.kill(Integer.parseInt(pid));
	}

	/**
	 * The id from Process.toString(), "Process[pid=1234, ...]"; 0 when the text holds none.
	 */
	public static int getProcessId(String processToString) {
		int start = processToString.indexOf("pid=");
		if (start < 0) {
			return 0;
		}
		start += "pid=".length();
		int end = start;
		while (end < processToString.length() && Character.isDigit(processToString.charAt(end))) {
			end++;
		}
		return end == start ? 0 : Integer.parseInt(processToString.substring(start, end));
	}

	public static void asyncProcessDestroy(final Process process) {
		new Thread() {
			public void run() {
				process.destroy();
			}
		}.start();
	}
}
