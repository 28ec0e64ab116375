/*
 * Walks every file in the app's internal storage list on its own thread and prints its name, its
 * readable byte count and then each text line through Sout.
 */
package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.Sout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @ClassName: ReadLogThread
 * @Description: 逐个读取并打印内部文件
 */
class ReadLogThread extends Thread {
    final Context context;
    final Logcat logcat;

    ReadLogThread(Logcat logcat, Context context) {
	this.logcat = logcat;
	this.context=context;
    }

    @Override
    public void run() {
	String[] fileNames = context.fileList();
	for (String string : fileNames) {
	    File file = context.getFileStreamPath(string);
	    InputStream isv;
	    try {
		// A missing or unreadable file is caught below, and the loop moves on to the next name.
		isv = context.openFileInput(string);

	    if (file != null) {
		Sout.print("名称=" + string + "   大小" + isv.available());
	    }
	    BufferedReader br = new BufferedReader(
		    new InputStreamReader(isv));
	    String line = null;
	   
	    
	    // Lines are decoded with the platform default charset.
	    while ((line = br.readLine()) != null) {
		Sout.print(line);
	    }
	    isv.close();
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    
	}

    }

}
