/*
 * Requests Diliutil's logoff address on its own thread, reads the whole response and prints it
 * through Sout, so the caller of Diliutil.logoff never waits on the network.
 */
package com.mirono.logsdk.service;

import com.mirono.logsdk.util.BaseHttpInputStream;
import com.mirono.logsdk.util.Sout;

import java.io.InputStream;

/**
 * 
 * @ClassName: LogoffThread
 * @Description:路由退出启动一个线程做网络操作
 */
class LogoffThread extends Thread {

    private final Diliutil diliutil;

    LogoffThread(Diliutil diliutil) {
	this.diliutil = diliutil;
    }

    @Override
    public void run() {
	InputStream is = null;
	// The address stays null until Diliutil.setDuankou has formatted a port into it.
	Sout.print("logoff 方法被调用 访问地址==" + diliutil.logoff);
	try {

	    is = BaseHttpInputStream.getInstance()
		    .getInputStream(diliutil.getLogoff(), null);
	    StringBuffer sb = new StringBuffer();
	    byte[] bs = new byte[1024];
	    int index = -1;
	    while (-1 != (index = is.read(bs))) {
		sb.append(new String(bs, 0, index, "utf-8"));
	    }
	    Sout.print("logoff  返回结果=" + sb);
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
