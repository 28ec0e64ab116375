/*
 * A plain holder with no logic that groups a play attempt's status, OrderInfo, order description,
 * current product, product list and end time. All fields start null until set, and nothing here
 * keeps currentProduct and productList in step. The list is untyped, so callers cast its elements
 * themselves.
 */
package com.mirono.epg.corelib.model.play;

import com.mirono.epg.corelib.model.account.Product;
import com.mirono.epg.corelib.model.play.PlayManager.OrderInfo;

import java.util.List;

public class PlayInfo {
	private String status;
	private OrderInfo orderInfo;
	private String orderDescription;
	private Product currentProduct;
	private List productList;
	/**
	 * Kept as text; nothing here parses or checks it as a time.
	 */
	private String endTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getOrderDescription() {
		return orderDescription;
	}

	public void setOrderDescription(String orderDescription) {
		this.orderDescription = orderDescription;
	}

	public Product getCurrentProduct() {
		return currentProduct;
	}

	public void setCurrentProduct(Product currentProduct) {
		this.currentProduct = currentProduct;
	}

	public List getProductList() {
		return productList;
	}

	public void setProductList(List productList) {
		this.productList = productList;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
