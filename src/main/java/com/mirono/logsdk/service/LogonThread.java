/*
 * Requests Diliutil's logon address on a separate thread, collects the response body into one
 * string and prints it, with any failure only printed as a stack trace.
 */
package com.mirono.logsdk.service;

import com.mirono.logsdk.util.BaseHttpInputStream;
import com.mirono.logsdk.util.Sout;

import java.io.InputStream;

/**
 * 
 * @ClassName: LogonThread
 * @Description: 路由登入启动一个线程做网络操作
 */
class LogonThread extends Thread {

    private final Diliutil diliutil;

    LogonThread(Diliutil diliutil) {
	this.diliutil = diliutil;
    }

    @Override
    public void run() {
	Sout.print("logon方法被调用 访问地址==" + diliutil.logon);
	InputStream is = null;
	try {
	    is = BaseHttpInputStream.getInstance()
		    .getInputStream(diliutil.getLogon(), null);
	    StringBuffer sb = new StringBuffer();
	    byte[] bs = new byte[1024];
	    int index = -1;
	    // read returns -1 at end of stream, and each chunk of up to 1024 bytes is decoded as UTF-8
	    // and appended.
	    while (-1 != (index = is.read(bs))) {
		sb.append(new String(bs, 0, index, "utf-8"));
	    }
	    Sout.print("logon  返回结果=" + sb);
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (Exception e) {

		    e.printStackTrace();
		}
	    }
	}

    }

}
