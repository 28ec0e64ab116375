/*
 * Holds a user cache, a report URL and an ad position list; both lookups scan the list in order
 * and return the first match, or null if nothing matches or the list is null.
 */
package com.mirono.adsdk.core.model;

import java.util.Iterator;
import java.util.List;

public class AdInfo {
	public String usercache = null;
	public String reporturl = null;
	public List<AdPos> adPosList = null;

	/** 通过广告位类型获取广告信息 **/
	public AdPos getAdPosByType(String pos) {
		if (adPosList != null) {
			Iterator it = adPosList.iterator();
			while (it.hasNext()) {
				AdPos adPos = (AdPos) it.next();
				if (pos.equals(adPos.pos)) {
					return adPos;
				}
			}
		}
		return null;
	}

	/** 通过广告开始时间获取场贴广告信息 **/
	public AdPos getSceneAdByStartTime(int position) {
		if (adPosList != null) {
			Iterator it = adPosList.iterator();
			while (it.hasNext()) {
				AdPos adPos = (AdPos) it.next();
				if ("705".equals(adPos.pos)) {
					int startTime = Integer.parseInt(adPos.starttime);
					int endTime = startTime + Integer.parseInt(adPos.alllength);
					// The window is half-open: starttime "10" with alllength "15" matches
					// positions 10 through 24 but not 25, and non-numeric fields make parseInt
					// throw.
					if (position >= startTime && position < endTime) {
						return adPos;
					}
				}
			}
		}
		return null;
	}
}
