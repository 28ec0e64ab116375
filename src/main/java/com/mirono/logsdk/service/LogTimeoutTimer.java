/*
 * Countdown that ends a capture after the time given by MironoLogService2.logcat; when it finishes
 * it calls timeDown, which stops logcat and starts the upload.
 */
package com.mirono.logsdk.service;

import android.os.CountDownTimer;

import com.mirono.logsdk.util.Sout;

class LogTimeoutTimer extends CountDownTimer {
final MironoLogService2 service;
LogTimeoutTimer(MironoLogService2 mironoLogService2,
		long millisInFuture, long countDownInterval) {
	super(millisInFuture, countDownInterval);
	this.service=mironoLogService2;
}

public void onTick(long millisUntilFinished) {}

public void onFinish() {
	Sout.print("5分钟时间到了 停止检索日志了");
	service.timeDown();
}
}
