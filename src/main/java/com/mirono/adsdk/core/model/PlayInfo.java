/*
 * Holds each play field as a public String that stays null until something assigns it, so readers
 * must check for null.
 */
package com.mirono.adsdk.core.model;

/**
 * The play part of the auth module's ad XML.
 */
public class PlayInfo {
	public String reqno = null;
	public String status = null;
	public String resultdesc = null;
	public String play_url = null;
	public String delaydeduct = null;
	public String delaytime = null;
	public String pid = null;
	public String ispay = null;
	public String isfree = null;
	public String proto = null;
	public String priview = null;
	public String time = null;
	public String stime = null;
	public String etime = null;
	public String cdnType = null;
}
