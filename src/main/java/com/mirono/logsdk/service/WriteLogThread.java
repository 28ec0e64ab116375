/*
 * Copies the output of a logcat -v time child process line by line into a private internal file
 * until Logcat's shared flagFile is cleared, either by close() or by the size limit. The finally
 * block closes the streams, kills the process and sets flagFile back to true so that a later
 * logcat() call can run again.
 */
package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @ClassName: WriteLogThread
 * @Description: 生成log文件
 */
class WriteLogThread extends Thread {

    final Context context;
    final String fileName;
    final Logcat logcat;

    WriteLogThread(Logcat logcat, Context context, String fileName) {
	this.logcat = logcat;
	this.context = context;
	this.fileName = fileName;
    }

    @Override
    public void run() {
	FileOutputStream fos = null;
	FileInputStream fis = null;
	Process proc = null;
	BufferedReader readerLogcat = null;
	try {
	    // MODE_PRIVATE overwrites any earlier file of this name.
	    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE); // 使用openFileOutput的内部存储写文件
	    fis = context.openFileInput(fileName);
	    Runtime runtime = Runtime.getRuntime();
	    proc = runtime.exec("logcat -v time");
	    // 将控制台信息保存到文件中
	    readerLogcat = new BufferedReader(
		    new InputStreamReader(proc.getInputStream()));
	    String line = null;
	    // readLine is evaluated before the flag, so after close() the loop still waits for one
	    // more log line before it stops.
	    while ((line = readerLogcat.readLine()) != null
		    && logcat.flagFile) {
		fos.write((line + "\n").getBytes());
		// fis is never read, so available() reflects the file's length so far, and at 104857600
		// bytes (100 MB) the copy stops and huidiao is called.
		int jishu = fis.available();
		System.out.println("当前文件大小=" + jishu);
		if (jishu >= 1024 * 1024 * 100) {
		    logcat.setFlagFile(false);
		    logcat.huidiao();
		}
	    }
	    Sout.print("关闭");
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (fos != null) {
		try {
		    if (fos != null) {
			fos.close();
		    }
		    if (fis != null) {
			fis.close();
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    if (proc != null) {
		proc.destroy();
	    }
	    if (readerLogcat != null) {
		try {
		    readerLogcat.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	    logcat.setFlagFile(true);
	}
    }

}
