/*
 * Result of TodayProgramInfoParser: the BaseInfo status fields plus a raw List of AssortItem
 * categories, each nesting channels, days and programs.
 */
package com.mirono.magictv.corelib.model.channel;

import com.mirono.magictv.corelib.model.base.BaseInfo;

import java.util.List;

public class TodayProgramInfo extends BaseInfo {

	private List assortList;

	public List getAssortList() {
		return assortList;
	}

	public void setAssortList(List assortList) {
		this.assortList = assortList;
	}

}
