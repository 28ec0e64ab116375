package com.android.jtsysex.util;

import com.mirono.util.net.SendRequestUtil;

import java.io.File;
import java.io.IOException;

/**
 * Runs a command in a working folder and returns what it printed.
 */
public class TCMDExecute {

	public String run(String[] args, String workDir) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(args);
		if (workDir != null)
			builder.directory(new File(workDir));
		builder.redirectErrorStream(true);
		Process process = builder.start();
		try {
			return new String(SendRequestUtil.streamGetBytes(process.getInputStream()));
		} finally {
			process.destroy();
		}
	}
}
