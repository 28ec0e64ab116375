/*
 * One ad slot: type code, start time and length, all strings, plus media items.
 */
package com.mirono.adsdk.core.model;

import java.util.List;

public class AdPos {
	public String pos = null;
	public String starttime = null;
	public String alllength = null;
	public List<MediaInfo> mediaInfoList = null;
}
