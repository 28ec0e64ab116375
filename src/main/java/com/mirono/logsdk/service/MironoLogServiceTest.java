/*
 * Capture path that keeps no stream. logcat kills each process id saved in preferences, clears the
 * saved set, then starts a LogcatProcessThread that launches a new logcat and saves its id, and it
 * returns null. closeMyProcess performs only the kill-and-clear step.
 */
package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.PreferenceHelper;
import com.mirono.logsdk.util.ProcessModel;
import com.mirono.logsdk.util.Sout;

import java.util.Iterator;
import java.util.Set;

public class MironoLogServiceTest {

	private static MironoLogServiceTest instance = null;
	Context context;
	public static MironoLogServiceTest getInstance() {
		if (null == instance) {
			instance = new MironoLogServiceTest();
		}
		return instance;
	}
	
	private MironoLogServiceTest() {
	}
	public String logcat() {
		processDelete();
		new LogcatProcessThread(this).start();
		return null;
	}
/**
 * 删除保存的进程ID在配置文件中
 */
	private void processDelete() {
	try {
		Set<String> set = (Set<String>) PreferenceHelper.readSet(context);
		Iterator<String> iterator = set.iterator();
		while(iterator.hasNext()){
			String str = iterator.next();
			ProcessModel.killProcess(str);
			Sout.print("进程名 kill 杀死=="+str);
		}
		// Clearing the set after the kills means the next call does not try the same ids again.
		PreferenceHelper.writeSetNull(context);
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	}


	public void closeMyProcess(){
		processDelete();
	}
}
