/*
 * Dumps every file in the app's private files directory to the log on a background thread started
 * by MironoLogService2.chakan: for each file it prints the name and the available byte count, then
 * each line of its contents.
 */
package com.mirono.logsdk.service;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class LogDumpThread extends Thread {
	final MironoLogService2 service;
	LogDumpThread(MironoLogService2 mironoLogService2) {
		this.service=mironoLogService2;
	}
	@Override
	public void run() {
		String[] files = service.context.fileList();
		for (String file : files) {
			File theFile = service.context.getFileStreamPath(file);
			// A read failure is printed and the loop moves on to the next file, so one bad file
			// does not stop the dump.
			try {
				InputStream inputStream = service.context.openFileInput(file);
				if (theFile != null) {
					Sout.print("名称=" + file + "   大小" + inputStream.available());
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line = null;
				while ((line = reader.readLine()) != null) {
					Sout.print(line);
				}
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
