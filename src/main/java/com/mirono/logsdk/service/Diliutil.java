package com.mirono.logsdk.service;

/**
 * @ClassName: Diliutil
 * @Description: 调用本地路由的 logon/logoff 接口
 */
public class Diliutil {

    private String logonS = "http://127.0.0.1:%s/logon";

    private String logoffS = "http://127.0.0.1:%s/logoff";

    /**
     * Stays null until setDuankou is called; LogonThread reads this field directly.
     */
    String logon = null;

    String logoff = null;
    private String duankou;

    /**
     * @Description: 在新线程中请求本地 logon 接口
     */
    public void logon() {
	// Returns at once; the request result is only printed, never returned.
	new LogonThread(this).start();
    }

    /**
     * @Description: 在新线程中请求本地 logoff 接口
     */
    public void logoff() {
	new LogoffThread(this).start();
    }

    /**
     * logon Getter method
     *
     * @return the logon
     */

    public String getLogon() {
	return logon;
    }

    /**
     * logon Setter method
     * @param logon the logon to set
     */

    public void setLogon(String logon) {
	this.logon = logon;
    }

    /**
     * logoff Getter method
     *
     * @return the logoff
     */

    public String getLogoff() {
	return logoff;
    }

    /**
     * logoff Setter method
     * @param logoff the logoff to set
     */

    public void setLogoff(String logoff) {
	this.logoff = logoff;
    }

    /**
     * duankou Getter method
     *
     * @return the duankou
     */

    public String getDuankou() {
	return duankou;
    }

    /**
     * duankou Setter method
     * @param duankou the duankou to set
     */

    public void setDuankou(String duankou) {
	// Call before logon() or logoff(). A null port is formatted as the text "null" in the URL.
	this.duankou = duankou;
	try {
	    String logon = String.format(this.logonS, duankou);
	    String logoff = String.format(this.logoffS, duankou);
	    this.setLogon(logon);
	    this.setLogoff(logoff);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

}
