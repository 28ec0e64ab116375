/*
 * Reads a stream as UTF-8 lines and prints each one through Sout with a fixed prefix until end of
 * stream. The reader is then closed whether or not reading failed.
 */
package com.mirono.logsdk.localservice;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class MironoLogServiceTest2StreamRunnable implements Runnable {
	BufferedReader bReader = null;
	String type = null;

	public MironoLogServiceTest2StreamRunnable(InputStream inStream, String type) {

		// If wrapping fails, bReader stays null. run's readLine then throws and the exception is
		// printed, and the close in finally throws and is printed too.
		try {
			InputStreamReader iReader = new InputStreamReader(
					new BufferedInputStream(inStream), "UTF-8");
			bReader = new BufferedReader(iReader);
			this.type = type;
		} catch (Exception ex) {
		}
	}

	public void run() {

		int i = 0;
		String line = "";
		try {
			while ((line = bReader.readLine()) != null) {
				i++;
				Sout.print("logsdk 输出错误流=" + line);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				bReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
