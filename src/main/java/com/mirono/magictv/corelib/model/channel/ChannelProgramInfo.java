/*
 * Result of ChannelProgramInfoParser: the BaseInfo status fields plus a raw List of DateItem days
 * for one channel.
 */
package com.mirono.magictv.corelib.model.channel;

import com.mirono.magictv.corelib.model.base.BaseInfo;

import java.util.List;

public class ChannelProgramInfo extends BaseInfo {

	private List dateList;

	public List getDateList() {
		return dateList;
	}

	public void setDateList(List dateList) {
		this.dateList = dateList;
	}

}
