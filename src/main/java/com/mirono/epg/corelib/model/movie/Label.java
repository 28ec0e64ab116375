/*
 * Holds one label group's names, as filled by LabelParser, with a leading "全部" entry.
 */
package com.mirono.epg.corelib.model.movie;

import java.util.List;

public class Label {
	/**
	 *LabelName :  标签名->列表
	 */
	private List labelNameList = null;
	public List getLabelNameList() {
		return labelNameList;
	}
	public void setLabelNameList(List labelNameList) {
		this.labelNameList = labelNameList;
	}

	
	
}
