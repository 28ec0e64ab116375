/*
 * Captures logcat output into the service's private capture file on a background thread. Each line
 * read from the logcat process is appended with CRLF and flushed. Writing stops when the stream
 * ends, when flagClose turns false, or when the file reaches the size limit, which hands off to
 * overSizeAndDown. The process is kept in service.process so that closeMyProcess can destroy it
 * from another thread.
 */
package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class LogcatThread extends Thread {
	final MironoLogService2 service;
	/**
	 * Volatile because closeMyThread clears it from another thread; it is checked only after a
	 * line has been read, so the loop exits on the next line.
	 */
	private volatile boolean flagClose = true;//表示是否继续抓取日志 置为false时停止
	LogcatThread(MironoLogService2 mironoLogService2) {
		this.service=mironoLogService2;
	}
	public boolean isFlagClose() {
		return flagClose;
	}
	public void setFlagClose(boolean flagClose) {
		this.flagClose = flagClose;
	}
	@Override
	public void run() {
		BufferedReader reader;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			outputStream = service.context.openFileOutput( service.fileName, Context.MODE_PRIVATE);
			inputStream = service.context.openFileInput( service.fileName);
			service.process = Runtime.getRuntime().exec("logcat -v time");
			reader = new BufferedReader(new InputStreamReader(service.process.getInputStream()));
			String line = null;
			System.out.println("表示是否允许 日志上传 flagClose="+flagClose);
			while ((line = reader.readLine()) != null && flagClose) {
				String str = line + "\r\n";
				outputStream.write(str.getBytes());
				outputStream.flush();
				// 50*1024*1024 = 52,428,800 bytes; the read stream opened on the same file reports
				// how much has been written so far.
				if(inputStream.available()>=50*1024*1024){
					service.overSizeAndDown();
					break;
				}
			}
			Sout.print("完成了日志截取工作");
			service.setCurrentState(103);
		} catch (IOException e) {
			service.rizhicaijishibai();
			e.printStackTrace();
		} catch (Exception e) {
			service.rizhicaijishibai();
			e.printStackTrace();
		}  finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try { 
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		} 
	} 
}
