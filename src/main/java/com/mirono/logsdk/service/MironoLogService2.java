/*
 * Runs one log capture at a time through a single shared instance. logcat saves the device
 * parameters, checks free storage, and starts a five-minute LogTimeoutTimer and a LogcatThread
 * that writes to a timestamped file. The capture ends through closeLogcat, the timer's timeDown or
 * the thread's overSizeAndDown; each of these stops the thread, destroys the process, calls
 * logoff, cancels the timer, starts a LogUploadThread and clears stateFlag. The worker classes
 * read context, fileName, the parameters and process from package-private fields and report
 * through the callback methods. initBasicData must run first, since it alone sets context.
 */
package com.mirono.logsdk.service;

import android.content.Context;
import android.os.CountDownTimer;

import com.mirono.logsdk.reaback.RebackInterface;
import com.mirono.logsdk.util.DateUtil;
import com.mirono.logsdk.util.ProcessModel;
import com.mirono.logsdk.util.Sout;
import com.mirono.logsdk.util.SystemUtil;

import java.io.File;

public class MironoLogService2 {
	private int currentState = 0;//当前所处状态 100 准备 101不足  102开始  103结束  104 日志采集失败 105日志上报失败  106日志上报中 107日志上报完成
	private CountDownTimer countDownTimer = null;
	private Diliutil diliutil = null;
	private LogcatThread myThread = null;
	Context context;
	private static MironoLogService2 instance = null;
	String apkversion,oemid,mac,packageName,fileName,logcatTemp;
	private RebackInterface rebackInterface;
	/**
	 * True from the start of logcat until a close path finishes; the upload thread may still be
	 * running after it clears.
	 */
	private boolean stateFlag;

	public static MironoLogService2 getInstance() {
		if (null == instance) {
			instance = new MironoLogService2();
		}
		return instance;
	}

	private MironoLogService2() {}

	/**
	 * 设置上下文关系 并且判断磁盘空间是否足够
	 * @param context
	 * @return
	 */
	public int initBasicData(Context context) {
		this.context = context;
		setStateFlag(false);
//		清除老的数据
		OldLogService oldlog = new OldLogService();
		oldlog.shangbaoList(context);
		long keyong = SystemUtil.getKeyong();
		Sout.print("当前磁盘剩余空间=="+keyong/1024/1024+"MB");
		// 55*1024*1024 = 57,671,680 bytes; with 60 MB free this returns 100, and with exactly 55
		// MB it returns 101.
		if(keyong<=55*1024*1024){
			setCurrentState(101);
			return 101;
		}else{
			return 100;
		}
	}

/**
 * Returns false only when free space is 55 MB or less, after recording state 101 and, if a
 * callback is set, reporting 101; if reading the free space throws, it returns true and the
 * capture proceeds.
 */
public boolean systemBlockSize(){
	try {
		long keyong = SystemUtil.getKeyong();
		Sout.print("当前磁盘剩余空间=="+keyong/1024/1024+"MB");
		if(keyong<=55*1024*1024){
			setCurrentState(101);
			if(rebackInterface!=null){
				Sout.print("磁盘空间不足 在logcat抓取日志方法中判断的 ");
				rebackInterface.reaback(101, "磁盘空间不足");
			}
			return false;	
		}
	} catch (Exception e1) {
		e1.printStackTrace();
	}
	return true;
}
	/**
	 * 日志抓取
	 * @param apkversion
	 * @param oemid
	 * @param mac
	 * @param packageName
	 * @param rebackInterface
	 * @param duankou
	 * @return
	 */
	public String logcat(String apkversion,String oemid,String mac,String packageName,RebackInterface rebackInterface,String duankou) {
		// A second call while a capture runs returns the timestamp of the capture already in
		// progress without changing anything.
		if(isStateFlag()==true){
			Sout.print("正在运行状态中..不能有所操作..");
			return logcatTemp;
		}
		setStateFlag(true);//把状态设置为true 代表有线程正在操作了
		//把主要的通用参数保存起来
		this.apkversion = apkversion;
		this.oemid = oemid;
		this.mac = mac;
		this.packageName = packageName;
		this.rebackInterface = rebackInterface;
		Sout.print("参数apkversion="+apkversion);
		Sout.print("参数oemid="+oemid);
		Sout.print("参数mac="+mac);
		Sout.print("参数packageName="+packageName);
		Sout.print("参数rebackInterface="+rebackInterface);
		// stateFlag is cleared on this return so that a later call can start a capture.
		if(systemBlockSize()==false){
			setStateFlag(false);
			return "";
		}
		//设置相应的端口返回
		diliutil = new Diliutil();
		diliutil.setDuankou(duankou);
		diliutil.logon();
		setCurrentState(102);
		// The file name must be set before the thread starts, because LogcatThread opens
		// service.fileName at once.
		setFileNameAndTime();
		// 5*60*1000 = 300,000 ms, so the capture stops after five minutes unless a close path runs
		// first; start() returns the timer, which is kept so it can be cancelled.
		countDownTimer = new LogTimeoutTimer(this,5*60*1000, 5*60*1000).start();
		myThread = new LogcatThread(this);
		myThread.start();
		return logcatTemp;
	}

	/**
	 * 关闭进程
	 */
	public void closeProcess(){
		// Stops the capture like closeLogcat but starts no upload, so the capture file stays on
		// disk.
		closeMyThread();
		closeMyProcess();
		closeMyDaili();
		closeMycountDownTimer();
		setStateFlag(false);
	}
	/**
	 * 关闭说明是外部调要关闭
	 */
	public void closeLogcat(){
		closeMyThread();
		closeMyProcess();
		closeMyDaili();
		closeMycountDownTimer();
		shangbao();
		setStateFlag(false);//标记进程结尾
	}
	/**
	 * 說明是定时时间到了 要关闭
	 */
	final void timeDown(){
		closeMyThread();
		closeMyProcess();
		closeMyDaili();
		closeMycountDownTimer();
		shangbao();
		setStateFlag(false);//标记进程结尾
	}
	/**
	 * 说明文件超了
	 */
	final void overSizeAndDown(){
		// Called from inside LogcatThread.run, so closeMyThread here only sets the flag of the
		// calling thread, which then breaks out of its loop itself.
		closeMyThread();
		closeMyProcess();
		closeMyDaili();
		closeMycountDownTimer();
		shangbao();
		setStateFlag(false);//标记进程结尾
	}

	/**
	 * 上报日志
	 */
	private void shangbao(){
		LogUploadThread logdThread = new LogUploadThread(this);
		logdThread.start();
	}
	public void deleteALL(){
		try {
			// Removes every file in the app's private files directory, including any capture not
			// yet uploaded; a failure ends the loop and is only printed.
			String[] files = this.context.fileList();
			for (String file : files) {
				this.context.deleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * 目录中的所有文件
	 * 
	 * @param context
	 */
	public void fileLook(Context context) {
		String[] files = context.fileList();
		for (String file : files) {
			File theFile = context.getFileStreamPath(file);
			if (theFile != null) {
				Sout.print("名称=" + file + "   大小" + theFile.length());
			}
		}
	}
	/**
	 * 删除文件
	 * @param context 上下文
	 * @param fileName 文件名称
	 */
	final void deleteFile(Context context,String fileName) {
		try {
			context.deleteFile(fileName);
		} catch (Exception e) {
			Sout.print("删除文件异常 在日志上报里");
			e.printStackTrace();
		}
	}
	
	/**
	 * Each callback method reports only when a RebackInterface was passed to logcat, and only then
	 * sets state 10086.
	 */
	final void rizhicaijishibai(){
		if(rebackInterface!=null){
			Sout.print("采集日志失败 全部流程结束");
			rebackInterface.reaback(104, "日志采集失败");
			setCurrentState(10086);
		}
	}
	final void rizhishangchuanchenggong() {
		if(rebackInterface!=null){
			Sout.print("日志上传成功 全部流程结束");
			rebackInterface.reaback(107, "日志上传成功");
			setCurrentState(10086);
		}
		
	}
	final void shangchuanshibai() {
		if(rebackInterface!=null){
			Sout.print("上传日志失败 全部流程结束");
			rebackInterface.reaback(105, "日志上传失败");
			setCurrentState(10086);
		}
	}
	/**
	 * 设置生成文件名称
	 */
	public void setFileNameAndTime() {
		//日期
		logcatTemp = DateUtil.getDateyyyy_mm_ss();
//		文件名称
		fileName = apkversion + "_" + oemid + "_" + mac + "_" + packageName + "_" + logcatTemp;
		// fileName joins the four parameters and the timestamp with underscores; for example,
		// apkversion 1.0, oemid A, mac m, packageName p and timestamp T give 1.0_A_m_p_T.
		Sout.print(fileName);
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getFileName() {
		return fileName;
	}
	
	public void chakan(){
		new LogDumpThread(MironoLogService2.this).start();
	}
	public void closeMyDaili(){
		try {
			if(diliutil!=null)
				diliutil.logoff();
		} catch (Exception e) {
		}
	}
	
	
	public void closeMyThread(){
		try {
			if(myThread!=null){
				myThread.setFlagClose(false);
			}
		} catch (Exception e) {
		}
	}
	
	
	public void closeMyProcess(){
		try {
			if(process!=null){
				ProcessModel.asyncProcessDestroy(process);
			}
		} catch (Exception e) {
			
		}
	}
	
	public void closeMycountDownTimer(){
		try {
			countDownTimer.cancel();
			Sout.print("关闭了定时器");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Process process = null;

	public boolean isStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(boolean stateFlag) {
		this.stateFlag = stateFlag;
	}
	
}
