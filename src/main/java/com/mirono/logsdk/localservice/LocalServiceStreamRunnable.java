/*
 * Prints each UTF-8 line of a stream through Sout with a fixed prefix until end of stream;
 * LogcatThread runs it to drain logcat's error output.
 */
package com.mirono.logsdk.localservice;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class LocalServiceStreamRunnable implements Runnable {
	BufferedReader bReader = null;
	String type = null;

	public LocalServiceStreamRunnable(InputStream inStream,String type) {
		 
		// If setup throws, bReader stays null and run's first readLine fails silently.
		try {
			InputStreamReader iReader = new InputStreamReader(
					new BufferedInputStream(inStream), "UTF-8");
			bReader = new BufferedReader(iReader);
			this.type=type;
		} catch (Exception ex) {
		}
	}

	public void run() {

		int i = 0;
		String line = "";
		try {
			while ((line = bReader.readLine()) != null) {
				i++; 
				Sout.print("logsdk 输出错误流="+line);
			}
			bReader.close();
		} catch (Exception ex) {
		}
	}

}
