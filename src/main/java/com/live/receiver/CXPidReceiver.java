/*
 * Listens for the com.privinor.livetv.pid.ACTION broadcast and drops it unless the where_send
 * extra names a sender. It then logs that sender and passes the pid extra and the need_back_msg
 * flag (default false) to handlePid.
 */
package com.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.live.util.DebugLog;

public class CXPidReceiver extends BroadcastReceiver {
	private final String actionName = "com.privinor.livetv.pid.ACTION";
	private final String whereSendKey = "where_send";
	private final String pidKey = "pid";
	private final String needBackMsgKey = "need_back_msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionStr = intent.getAction();
		if (actionStr.equals(actionName)) // pid
		{
			String from = intent.getStringExtra(whereSendKey);
			// An absent or empty where_send extra ends handling before pid is read.
			if (TextUtils.isEmpty(from)) {
				return;
			}
			DebugLog.logSpecial("PIC_ACTION onReceive come from " + from);
			String pid = intent.getStringExtra(pidKey);
			boolean needBackMsg = intent.getBooleanExtra(needBackMsgKey, false);
			handlePid(pid, needBackMsg);
		}
	}

	private void handlePid(String pid, boolean needBackMsg) {

	}
}
