/*
 * Holds one page of message results: header values kept as strings exactly as read, plus a list of
 * MessageInfo entries.
 */
package com.mirono.epg.corelib.model.account;

import java.util.List;

public class MessageInfoResult {
	/**
	 * MessageInfoResultParser fills count, Version, MessageCount and PageCount from attributes of
	 * the resource element, and it also supplies list.
	 */
	private String count;
	private String Version;
	private String MessageCount;
	private String PageCount;
	private String PageIndex;
	private List list;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getMessageCount() {
		return MessageCount;
	}

	public void setMessageCount(String messageCount) {
		MessageCount = messageCount;
	}

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(String pageIndex) {
		PageIndex = pageIndex;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

}
