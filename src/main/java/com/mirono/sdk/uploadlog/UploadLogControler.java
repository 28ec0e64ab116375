/*
 * Drives a remote-triggered log capture. A static front end records when the menu key goes down.
 * On key up, a hold of 2 to 5 seconds toggles a MironoLogService logcat session, which uploads
 * using the parameters given to init. init must run first: it stores the service's init status and
 * the application Context, and only on status 100 builds the single instance whose onCutLog flag
 * marks a running capture. The service's callback reports the result through one reused Toast, and
 * closeLogcatProcess lets a Home key handler end a running capture.
 */
package com.mirono.sdk.uploadlog;

import android.content.Context;
import android.widget.Toast;

import com.mirono.logsdk.reaback.RebackInterface;
import com.mirono.logsdk.service.MironoLogService;
import com.mirono.tvutils.LogUtil;

public class UploadLogControler {

	/**
	 * Sentinel meaning init has never run; checkIfHasInited compares initStatus against it.
	 */
	private static int INIT_SATTUS_UNCALL = -1; // 表示SDK没有初始化模块被调用
	/** 初始化结果：100 初始化成功，101 存储空间不足 */
	private static int initStatus = INIT_SATTUS_UNCALL;
	/**
	 * Application Context saved by init and used for the status Toasts, so init must come before
	 * any key handling.
	 */
	private static Context appContext = null;
	/**
	 * Created only when initStatus is 100; every static entry point returns early or shows a Toast
	 * while it is null.
	 */
	private static UploadLogControler mInstance = null;
	/**
	 * Zero means no pending press; doMenuKeyDown only stamps it on the first down event, so key
	 * repeats while held do not move the start time.
	 */
	private long menuDownTime = 0; // 记录菜单按下的时间
	Toast uploadLogToast = null; // 复用的全局提示窗

	/**
	 * True from a successful logcat start until its callback, a stop toggle or closeLogcatProcess.
	 */
	boolean onCutLog = false;
	private UploadLogControler(String apkversion,String mac,String platformid,String updetail) {

		this.apkversion = apkversion;
		this.mac = mac;
		this.platformid = platformid;
		this.updetail = updetail;

	}

	private String apkversion = null;
	private String mac = null;

	private String platformid = null;
	private String updetail = null;

	/**
	 * <b>功能：</b>初始化<br/>
	 * <b>参数：</b> <li>
	 * context 调用模块的Context</li> <li>
	 * apkversion、mac、platformid、updetail 上传日志时使用的参数</li>
	 */
	public static synchronized void init(Context context,String apkversion,String mac,String platformid,String updetail) {

		// 获取默认的操作句柄
		initStatus = MironoLogService.getInstance().initBasicData(context);
		// 应用使用公共Context
		appContext = context.getApplicationContext();
		LogUtil.d("UploadLogControler/init/initBasicData/result/" + initStatus);

		if (initStatus != 100) {
			// 打印后直接返回不在重复初始化
			LogUtil.d("UploadLogControler initialize failed...");
			return;
		} else if (mInstance == null || apkversion ==null || mac == null || platformid == null || updetail == null  ) {
			// Replaces the instance when none exists or any upload parameter is null; otherwise a
			// repeat call keeps the old parameters.
			mInstance = new UploadLogControler(apkversion,mac,platformid,updetail);
			LogUtil.d("UploadLogControler initialize done...");
		} else {
			// 重复初始化日志打印，不再重复初始化。
			LogUtil.d("UploadLogControler repeat initialize ...");
		}
	}

	/**
	 * <b>功能：</b>截取菜单点击事件，记录点击时间<br/>
	 */
	public static void onMenuKeyDown() {
		if (!checkIfHasInited()) {
			return;
		} else if (mInstance == null) {
			return;
		}

		// 执行模块菜单点击
		mInstance.doMenuKeyDown();

	}

	/**
	 * <b>功能：</b>截取菜单键抬起动作进行处理<br/>
	 * @return true 处理当前事件 false 未处理当前事件
	 */
	public static boolean onMenuKeyUp(String oemid) {
		// Stays false when init never ran or failed, so the caller handles the key itself.
		boolean actionFlag = false;
		if (!checkIfHasInited()) {
			return actionFlag;
		} else if (mInstance != null) {
			// 执行模块菜单点击
			actionFlag = mInstance.doMenuKeyUp_2(oemid);
		} else if (initStatus == 101) {
			// Status 101 from the service is treated as full storage, and the code is shown in the
			// message.
			String toastMsg = "提示：("+initStatus+")您当前内存已满，无法继续截取日志，请清理内存后，再继续此操作。";
			Toast.makeText(appContext, toastMsg, Toast.LENGTH_LONG).show();
		} else {
			String toastMsg = "提示：("+initStatus+")很抱歉，由于未知原因，操作失败。";
			Toast.makeText(appContext, toastMsg, Toast.LENGTH_LONG).show();

		}

		return actionFlag;
	}

	/**
	 * <b>功能：</b>截取回Home键事件，关闭日志截获进程<br/>
	 */
	public static void closeLogcatProcess() {
		if (!checkIfInitSuccessed()) {
			return;
		}
		// Closes the process only while a capture is running, and clears the flag so a later key
		// toggle starts a new one.
		if (mInstance.onCutLog) {
			// 关闭日志截获进程, 否则会占用系统资源
			MironoLogService.getInstance().closeProcess();
			mInstance.onCutLog = false;
			LogUtil.d("UploadLogControler/home key down/closeProcess...");
		}
	}

	/**
	 * <b>功能：</b>判断初始化模块是否已经被调用<br/>
	 * 
	 * @return true 已经调用 false 未调用
	 */
	private static boolean checkIfHasInited() {
		if (UploadLogControler.initStatus == INIT_SATTUS_UNCALL) {
			return false;
		}
		return true;
	}

	/**
	 * <b>功能：</b>判断模块数据是否初始化成功<br/>
	 * 
	 * @return true 是
	 *         <p>
	 *         false 否
	 */
	private static boolean checkIfInitSuccessed() {
		if (mInstance == null) {
			LogUtil.d("UploadLogControler hasn't initialized ...");
			return false;
		}
		return true;
	}

	private void doMenuKeyDown() {
		// 第一次点击时，记录菜单键按下时间用于计算按下时长
		if (menuDownTime == 0) {
			menuDownTime = System.currentTimeMillis();
		}
	}

	private boolean doMenuKeyUp_2(String oemid) {

        return doTriggerModule(oemid);
	}

	private boolean doTriggerModule(final String oemid) {

		boolean triggeFlag = true;

		// 第一次按下到此时的时长，在2秒到5秒之间才触发
		long triggerMillis = System.currentTimeMillis() - menuDownTime;
		LogUtil.d("UploadLogControler/upload log menu on pressed time/" + triggerMillis);
		// Reset on every key up, so the next press is timed afresh even when this one is rejected.
		menuDownTime = 0;

		// 对不符合条件事件进行拦截处理，不执行此处逻辑
		if (triggerMillis < 2000 || triggerMillis > 5000) {
			// For example, a down at 10000 ms and an up at 13000 ms gives 3000 and triggers, while
			// 1500 or 6000 returns false and leaves the key to the caller.
			return false;
		}

		// oemid为空，不再执行此处逻辑
		if (oemid == null || oemid.length() == 0) {
			LogUtil.d("UploadLogControler alert : oemid == null ! operation canceled");
			Toast.makeText(appContext, "oemid 为 null，操作取消。", Toast.LENGTH_LONG).show();
			// Returns true so the event counts as handled even though nothing started.
			return true;
		}

		// 执行相关逻辑
		if (onCutLog) {
			// A second qualifying long press during a capture stops it instead of starting
			// another.
			stopUplaodLog();
			LogUtil.d("UploadLogControler/upload log stop...");
		} else {
			LogUtil.d("UploadLogControler/upload log begin...");
			startUploadLog(appContext, oemid);
		}

		return triggeFlag;
	}

	private void startUploadLog(Context context, String oemid) {
		// Set before the service call because the callback, which clears it, may run any time
		// after logcat starts.
		onCutLog = true;
		if (uploadLogToast == null) {
			uploadLogToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
		}

		// ================ 开始收集日志 =================

		String logPath = null;
		// 提交各参数进行初始化
		MironoLogService mLogService = MironoLogService.getInstance();

		RebackInterface callback = new RebackInterface() {

			@Override
			public void reaback(int code, String describation) {
				LogUtil.d("UploadLogControler/upload log backcall/code/" + code + "/desc/" + describation);

				// Any result code ends the session; 107 is treated as upload success and 101 as
				// full storage.
				onCutLog = false;
				if (code == 107) {
					// 日志上传成功
					uploadLogToast.setText("日志上传成功。");
				} else if (code == 101) {
					// 日志截取失败
					uploadLogToast.setText("提示：(" + code + ")您当前内存已满，无法继续截取日志，请清理内存后，再继续此操作。");
				} else {
					uploadLogToast.setText("提示：(" + code + ")" + describation);
				}

				uploadLogToast.show();

			}
		};

		// Passes the stored init parameters plus this call's oemid; a null or empty path means the
		// capture did not start, so the flag is cleared and no Toast is shown.
		logPath = mLogService.logcat(apkversion,oemid,mac,platformid,callback, updetail);

		if (logPath == null || "".equals(logPath)) {
			onCutLog = false;
		} else {
			uploadLogToast.setText("日志抓取开始..." + logPath);
			uploadLogToast.show();
		}

	}

	/**
	 * Asks the service to close logcat and clears the flag at once, without waiting for the
	 * callback.
	 */
	private void stopUplaodLog() {

		// 获取默认的操作句柄
		MironoLogService.getInstance().closeLogcat();

		onCutLog = false;
	}
}
