package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.Sout;

import java.io.File;

/**
 * @ClassName: Logcat
 * @Description: 生成一个 日志文件
 */
public class Logcat {

    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB), the same limit WriteLogThread checks
     * inline.
     */
    private static final int wenjianOver = 1024 * 1024 * 100;

    /**
     * WriteLogThread checks this after each captured line. It sets it back to true when it
     * finishes.
     */
    public volatile boolean flagFile = true;

    /**
     * 把 log 写入到文件
     * @param context
     * @param fileName
     */
    public void logcat(Context context, String fileName) {
	new WriteLogThread(this, context, fileName).start();
    }

    public void close() {
	// Only clears the flag. Capture stops once the next logcat line arrives.
	this.setFlagFile(false);
    }

    public void huidiao() {
	Sout.print("自动 回调了 擦擦");
    }

    /**
     * 读取 生成的log文件
     * @param context
     * @param fileName
     */
    public void chakanwenjian(Context context, String fileName) {
	// fileName is not passed on; the reader prints every internal file.
	new ReadLogThread(this, context).start();
    }

    /**
     * 看看 目前 所有的文件列表
     * @param context
     */
    public void fileLook(Context context) {
	String[] fileNames = context.fileList();
	for (String string : fileNames) {
	    File file = context.getFileStreamPath(string);
	    if (file != null) {
		Sout.print("名称=" + string + "   大小" + file.length());
	    }
	}
    }

    /**
     * 删除 所有内部文件
     * @param context
     */
    public void deleteAll(Context context) {
	try {
	    String[] fileNames = context.fileList();
	    for (String string : fileNames) {
		// Removes every file in the app's private files directory, not only logs.
		context.deleteFile(string);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * flagFile Getter method
     *
     * @return the flagFile
     */

    public boolean isFlagFile() {
	return flagFile;
    }

    /**
     * flagFile Setter method
     * @param flagFile the flagFile to set
     */

    public void setFlagFile(boolean flagFile) {
	this.flagFile = flagFile;
    }

}
