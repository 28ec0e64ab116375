package com.mirono.epg.corelib.model.account;

/**
 * The billing server's answer to an order request (GetOrderResultParser): the order number, the
 * product, the amount and where to pay it.
 */
public class GetOrderResult {

	private String reqno;
	private String status;
	private String resultdesc;
	private String orderid;
	private String pid;
	private String money;
	private String payUrl;

	public void setReqno(String reqno) {
		this.reqno = reqno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
