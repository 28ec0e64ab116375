/*
 * A singleton runs one timed log-capture session and uploads its result. logcat checks free disk
 * space, starts a Diliutil helper on the given port, builds a file name, arms a five-minute
 * CountDownTimer and starts LocalService with that name. The session ends by timeout, closeLogcat
 * or overSizeAndDown; each stops the service, helper and timer, then shangbao uploads the file on
 * a new thread and reports a result code through RebackInterface. stateFlag blocks overlapping
 * sessions, and initBasicData must run first because it stores the Context that every other method
 * uses.
 */
package com.mirono.logsdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.mirono.logsdk.localservice.LocalService;
import com.mirono.logsdk.reaback.RebackInterface;
import com.mirono.logsdk.util.DateUtil;
import com.mirono.logsdk.util.PreferenceHelper;
import com.mirono.logsdk.util.ProcessModel;
import com.mirono.logsdk.util.Sout;
import com.mirono.logsdk.util.SystemUtil;
import com.mirono.logsdk.util.UploadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Set;

public class MironoLogService {
	Context context;
	
	/**
	 * Besides the listed values, shangbao sets 106 when the upload begins, and each callback
	 * helper sets 10086 once it has reported.
	 */
	private int currentState =0;//0是日志采集还没有开始  101 是磁盘空间不足 102是日志采集正在进行中
	
	private CountDownTimer countDownTimer = null;
	
	private Diliutil diliutil = null;
	private Process process = null;
	
	/**
	 * Created lazily by getInstance, so every caller shares one session's fields.
	 */
	private  static MironoLogService instance = null;
	
    
    String fileName ;
    String logcatTemp;
    
	String apkversion;
	String oemid;
	String mac;
	String packageName;
	
	private boolean stateFlag = false;
	
	private RebackInterface rebackInterface;
	
	private  MironoLogService(){
	}
	
    public static MironoLogService getInstance(){
    	if (instance == null) {
			instance = new MironoLogService();
		}
    	return instance;
    } 
	
	
	/**
	 * Returns 100 when more than 55 MB (57,671,680 bytes) is free; otherwise it returns 101 and
	 * sets state 101. For example, 60 MB free gives 100 and 55 MB exactly gives 101. It clears
	 * stateFlag and passes the context to OldLogService.shangbaoList before checking.
	 */
	public int initBasicData(Context context){
		int rebackInt  = 101;
		this.context = context;
		this.setStateFlag(false);
		OldLogService oldLogService = new OldLogService();
		oldLogService.shangbaoList(context);
		
		long keyong = SystemUtil.getKeyong();
		Sout.print("当前磁盘剩余空间=="+keyong/1024/1024+"MB");
		if(keyong>55*1024*1024){
			rebackInt = 100;
		}else{
			this.setCurrentState(101);
		}
		return rebackInt;
	}
	
	
	/**
	 * Uses the same threshold, but also reports code 101 through the callback when one is
	 * registered. If reading the space throws, the method still returns true.
	 */
	public boolean systemBlockSize(){
		boolean blockRight = true;
		try {
			long keyong = SystemUtil.getKeyong();
			Sout.print("当前磁盘剩余空间=="+keyong/1024/1024+"MB");
			if(keyong<=55*1024*1024){
				this.setCurrentState(101);
				if(rebackInterface!=null){
					Sout.print("磁盘空间不足 在logcat抓取日志方法中判断的 ");
					rebackInterface.reaback(101, "磁盘空间不足");
				}
				blockRight = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blockRight;
	}
	
	

	/**
	 * 采集日志方法 外部调用入口方法
	 */
	public String logcat(String apkversion,String oemid,String mac ,String packageName,RebackInterface rebackInterface,String port) {
		// If a session is already running, no parameter is stored and the current logcatTemp is
		// returned unchanged.
		if(!this.isStateFlag()){
			this.setStateFlag(true);
			this.apkversion = apkversion;
			this.oemid = oemid;
			this.mac = mac ;
        	this.packageName = packageName;
            this.rebackInterface = rebackInterface;
            Sout.print("参数apkversion="+apkversion);
            Sout.print("参数oemid="+oemid);
            Sout.print("参数mac="+mac);
            Sout.print("参数packageName="+packageName);
            Sout.print("参数rebackInterface="+rebackInterface);
            // The callback is stored first because systemBlockSize reports through it. The flag is
            // cleared so a later call can retry.
            if(!this.systemBlockSize()){
            	this.setStateFlag(false);
            	return "";
            }
            
    		this.diliutil = new Diliutil();
    		this.diliutil.setDuankou(port);//将代理的端口号传出去
    		this.diliutil.logon();
    		
    		this.setCurrentState(102);
    		
    		// The name must exist before LocalService starts and before shangbao opens the file.
    		this.setFileNameAndTime();
    		
    		// The interval equals the total of 300,000 ms, so onTick does no work and only
    		// onFinish matters.
    		this.countDownTimer  = new CountDownTimer(60*5*1000, 60*5*1000) {
    		     @Override
    		     public void onTick(long millisUntilFinished) {
    		     }
    		     @Override
    		     public void onFinish() {
    		    	 Sout.print("5分钟时间到了 停止检索日志了");
    		    	 timeDown();
    		     }
    		}.start();
    		
    		Intent i2 = new Intent(context,LocalService.class);
            i2.putExtra("fileName", fileName);
    		context.startService(i2);
    	}
		// Returns the timestamp used in the file name, or the empty string when disk space was too
		// low.
		return logcatTemp;
	}
	
	
	/**
	 * 关闭前一次调用时留下的进程
	 */
	public void processDelete(){
		// Kills every id stored by xieru, then clears the stored set so the same ids are not
		// killed again.
		try {
			Set<String> readSet = PreferenceHelper.readSet(context);
			Sout.print("准备开机杀死线程="+readSet);
			Iterator<String> iterator = readSet.iterator();
			while (iterator.hasNext()) {
				String next = (String) iterator.next();
				ProcessModel.killProcess(next);
				Sout.print("进程名 kill 杀死=="+next);
			}
			PreferenceHelper.writeSetNull(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Does the same teardown as closeLogcat but never uploads or reports a result.
	 */
	public void closeProcess(){
		this.closeService();
		this.closeMyThread();
		this.closeMyDaili();
		this.closeMycountDownTimer();
		this.setStateFlag(false);
    }
	
	public void closeLogcat(){
		Sout.print("手动关闭日志方法被调用");
		this.closeService();
		this.closeMyThread();
		this.closeMyDaili();
		this.closeMycountDownTimer();
		this.shangbao();//日志采集完毕 上报
		this.setStateFlag(false);
	}
	
	
	
	/**
	 * Runs when the timer finishes. It matches closeLogcat and overSizeAndDown except for log
	 * text.
	 */
	final void timeDown(){
		this.closeService();
		this.closeMyThread();
		this.closeMyDaili();
		this.closeMycountDownTimer();
		//关闭线程的同时，上报日志
		this.shangbao();
		this.setStateFlag(false);
	}
	
	
	
	
	
	
	/**
	 * 日志采集完毕了回调用的方法
	 */
		public void overSizeAndDown(){
			this.closeService();
			this.closeMyThread();
			this.closeMyDaili();
			this.closeMycountDownTimer();
			this.shangbao();
			this.setStateFlag(false);
	}
	
	
	private void closeService(){
		Intent i2 = new Intent(context,LocalService.class);
		context.stopService(i2);
	}

	
	/**
	 * The argument is a process name. It is converted to a numeric id through ProcessModel, and
	 * that id is added to the set that processDelete later kills.
	 */
	public void xieru(String pid){
		try {
			String name=pid;
			int processId = ProcessModel.getProcessId(name);
			pid = processId+"";
			PreferenceHelper.writeSet(context,pid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only logs the stored ids and changes nothing.
	 */
	public void duqu(){
		try {
			System.out.println("开始读取 ====");
			Set<String> readSet = PreferenceHelper.readSet(context);
			Iterator<String> iterator = readSet.iterator();
			while (iterator.hasNext()) {
				String next = (String) iterator.next();
				Sout.print("进程名 kill  =="+next);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uploads on a background thread, so the teardown methods return at once. The file is opened
	 * twice: fis is used only to read its size with available(), and fis2 is the stream passed to
	 * the upload.
	 */
	private void shangbao(){
		 Thread thread = new Thread(){
			@Override
			public void run() {
				FileInputStream fis = null;
				FileInputStream fis2 = null;
				try {
					currentState = 106;
					try {
						fis2 = context.openFileInput(fileName);
						fis = context.openFileInput(fileName);
						int inputSize = fis.available();
						// An empty file is deleted and reported as failure 105. Any exception
						// while opening or uploading also reports 105.
						if(inputSize>0){
							Sout.print("开始上传日志 文件名="+fileName);
							Sout.print("文件大小===="+inputSize);

							UploadUtil uploadUtil = new UploadUtil();
							String result = uploadUtil.uploadFile(fis2, "http://logs.upload.example/apk-upload-log.do", apkversion, oemid, mac, packageName, logcatTemp);//调用上传接口并返回结果

							//解析数据,进行删除操作或者标识操作
							resultOperate(result);
						}else{
							Sout.print("文件大小不大于0 文件名称="+fileName);
							deleteFile(context,fileName);
							shangchuanshibai();
						}
					} catch (IOException e) {
						shangchuanshibai();
						e.printStackTrace();
					} catch (Exception e) {
						shangchuanshibai();
						e.printStackTrace();
					}
				} finally {
					if(fis2!=null&&fis2!=null ){
						try {
							fis2.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(fis!=null&&fis!=null ){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			/**
			 * 解析数据,进行删除操作或者标识操作
			 */
			private void resultOperate(String result) {
				try{
					if(result!=null ){
						// Reads the single character right after the ten-character key. For a
						// reply containing "status": 0, it reads "0", deletes the file and reports
						// 107. Any other non-blank character reports 105, and a blank character
						// reports nothing.
						int indexOf = result.indexOf("\"status\": ");
						String substring = result.substring("\"status\": ".length()+indexOf, "\"status\": ".length()+indexOf+1);
						Sout.print("上传  拆分返回结果="+substring);
						if(substring!=null&&!"".equals(substring.trim())){
							if("0".equals(substring.trim())){
								Sout.print("日志上传成功   文件名=="+fileName);
								deleteFile(context,fileName);
								rizhishangchuanchenggong();
							}else{
								Sout.print("日志上传 继续失败  文件名=="+fileName);
								shangchuanshibai();
							}
						}
					}else{
						Sout.print("日志上传 继续失败  文件名 =="+fileName);
						Sout.print("返回result为空");
						shangchuanshibai();
					}
				}catch(Exception e){
					shangchuanshibai();
					e.printStackTrace();
				}
			};
		};
	
		thread.start();
	
	}
	
	/**
	 * Removes every file in the app's private files directory, not only log files.
	 */
	public void deleteALL(){
		try{
			String[] fileNames = context.fileList();
			for (String string : fileNames) {
				context.deleteFile(string);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs the name and byte length of each private file.
	 */
	public void fileLook(Context context){
		String[] fileNames = context.fileList();
		for (String string : fileNames) {
			File dir = context.getFileStreamPath(string);
			if(dir!=null){
			Sout.print("名称="+string+"   大小"+dir.length());
			}
		}
	}
	
	
	/**
	 * Context.deleteFile returns false for a missing file; that result is ignored here.
	 */
	final void deleteFile(Context context,String fileName){
		try {
			context.deleteFile(fileName);
		}
		catch (Exception e) {
			Sout.print("删除文件异常 在日志上报里");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The state becomes 10086 only when a callback is registered, and the same holds for the two
	 * helpers below.
	 */
	public void rizhicaijishibai(){
		if(rebackInterface!=null){
			Sout.print("采集日志失败 全部流程结束");
			rebackInterface.reaback(104, "日志采集失败");
			this.setCurrentState(10086);
		}
	}
	
	public void rizhishangchuanchenggong(){
		if(rebackInterface!=null){
			Sout.print("日志上传成功 全部流程结束");
			rebackInterface.reaback(107, "日志上传成功");
			this.setCurrentState(10086);
		}
	}
	
	
	final void shangchuanshibai(){
		if(rebackInterface!=null){
			Sout.print("上传日志失败 全部流程结束");
			rebackInterface.reaback(105, "日志上传失败");
			this.setCurrentState(10086);
		}
	}
	
	
	
	/**
	 * The name joins the session fields and the timestamp with underscores, for example
	 * apkversion_oemid_mac_packageName_timestamp. logcatTemp keeps the timestamp separately
	 * because it is also sent with the upload.
	 */
	public void setFileNameAndTime(){
        //日志采集固定文件名称
		logcatTemp = DateUtil.getDateyyyy_mm_ss();
    	fileName = apkversion+"_"+oemid+"_"+mac+"_"+packageName+"_"+logcatTemp;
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
    
    /**
     * On a background thread, logs each private file's size and then its contents line by line.
     */
    public void chakan(){
    	new Thread(){
			public void run() {
				String[] fileNames = context.fileList();
				for (String fileName : fileNames) {
					File dir = context.getFileStreamPath(fileName);
					InputStream ins = null;
					try {
						ins = context.openFileInput(fileName);
						if(dir!=null){
							Sout.print("名称="+fileName+"   大小"+ins.available());
						}
						 BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
						 String line = "";
						 while ((line = reader.readLine()) != null) {
							 Sout.print(line);
						 }
						ins.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if(ins!=null){
							try {
								ins.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			};
    	}.start();
    }

    
    
    
	
	
    /**
     * Any exception from logoff is swallowed without logging.
     */
    public void closeMyDaili(){
    	try {
    		if(diliutil!=null){
    			diliutil.logoff();
    		}
		} catch (Exception e) {
		}
    }
    
    public void closeMyThread(){
	}
    
    
	/**
	 * Kills the stored ids first, then destroys the process field when it is set.
	 */
	public void closeMyProcess(){
		this.processDelete();
		Sout.print("process关闭方法被调用");
		try {
			if(process!=null){
				Sout.print("process 不是空");
				ProcessModel.asyncProcessDestroy(process);
			}else{
				Sout.print("process 是空");
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Every teardown path calls this method. If no timer was started, the exception from cancel is
	 * caught and logged.
	 */
	public void closeMycountDownTimer(){
		try {
			countDownTimer.cancel();
			countDownTimer=null;
			Sout.print("关闭了定时器");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * True from the start of logcat until a teardown method clears it.
	 */
	public boolean isStateFlag() {
		return stateFlag;
	}


	public void setStateFlag(boolean stateFlag) {
		this.stateFlag = stateFlag;
	}
    
    
}
