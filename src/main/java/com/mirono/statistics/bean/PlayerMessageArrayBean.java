/*
 * Holds a header, a list and a count. Nothing ties the count to the list's size, so whoever fills
 * this object must set both.
 */
package com.mirono.statistics.bean;

import java.util.List;

/**
 * A batch of player messages under one header.
 */
public class PlayerMessageArrayBean {

	private HeaderBean headerBean;
	/**
	 * A raw List, so the type of its elements is not checked.
	 */
	private List playerMessageBeanList;
	private int count;

	public HeaderBean getHeaderBean() {
		return headerBean;
	}

	public void setHeaderBean(HeaderBean headerBean) {
		this.headerBean = headerBean;
	}

	public List getPlayerMessageBeanList() {
		return playerMessageBeanList;
	}

	public void setPlayerMessageBeanList(List playerMessageBeanList) {
		this.playerMessageBeanList = playerMessageBeanList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
