package com.android.jtsysex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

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
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toString();
	}
}
