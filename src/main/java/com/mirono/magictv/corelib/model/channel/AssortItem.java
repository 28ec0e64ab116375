/*
 * Holds one channel category read from a LiveTvSort element: its AssortName and AssortValue
 * attributes and, once that element closes, the ChannelItem list that TodayProgramInfoParser
 * collected inside it.
 */
package com.mirono.magictv.corelib.model.channel;

import java.util.List;

public class AssortItem {

	private String assortName;

	private String assortValue;

	private List channelList;

	public String getAssortName() {
		return assortName;
	}

	public void setAssortName(String assortName) {
		this.assortName = assortName;
	}

	public String getAssortValue() {
		return assortValue;
	}

	public void setAssortValue(String assortValue) {
		this.assortValue = assortValue;
	}

	public List getChannelList() {
		return channelList;
	}

	public void setChannelList(List channelList) {
		this.channelList = channelList;
	}

}
