/*
 * Holds the result of a play check as filled by PlayCheckInfoNewParser: pid, viewed, endtime and
 * order as raw text, status and message from BaseItem, and the Product entries read from
 * FilmProduct elements.
 */
package com.mirono.epg.corelib.model.play;

import com.mirono.epg.corelib.model.base.BaseItem;

import java.util.List;

/**
 * 没有 startTime , mediaCode
 */
public class PlayCheckInfoNew extends BaseItem {
	private String pid;
	private String viewed;
	private String endtime;
	private String order;
	/**
	 * Set at START_DOCUMENT to the same list the parser appends to, so it is non-null after
	 * parsing even with no products.
	 */
	private List productList;

	public List getProductList() {
		return productList;
	}

	public void setProductList(List productList) {
		this.productList = productList;
	}

	public String getViewed() {
		return viewed;
	}

	public void setViewed(String viewed) {
		this.viewed = viewed;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
