/*
 * Drains an input stream as UTF-8 text on whatever thread runs it. It prints each line and adds
 * one to count per line until the stream ends, then closes the reader in the finally block.
 */
package com.mirono.logsdk.service;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamReaderRunnable implements Runnable {
	final MironoLogServiceTest service;
	BufferedReader bReader = null;
	String type = null;
	int count = 0 ;
	public StreamReaderRunnable(MironoLogServiceTest mironoLogServiceTest,
			InputStream inputStream, String string) {
		this.service = mironoLogServiceTest;
		try {
			bReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(inputStream), "UTF-8"));
		this.type = string;
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			String line = "";
			try {
				while (null != (line = bReader.readLine())) {
					count ++;
					Sout.print("logsdk 输出错误流="+line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} finally {
			try {
				bReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
