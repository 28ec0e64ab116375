/*
 * Holds one purchasable product as plain strings, including its fee and time values, with no
 * parsing or validation.
 */
package com.mirono.epg.corelib.model.account;

public class Product {

	/**
	 * ProductParser fills these fields from FilmProduct attributes whose names match ignoring
	 * case; for example, Pid comes from a pid or PID attribute.
	 */
	private String Pid;

	private String Name;

	private String UsefulLife;

	private String Ptype;

	/**
	 * Fee and CostFee are kept as text, so any arithmetic needs the caller to convert them.
	 */
	private String Fee;

	private String StartTime;

	private String StopTime;

	private String CostFee;

	/**
	 * isOrder, userOrder and cancelOrder come from the isorder, userorder and cancelorder
	 * attributes and are stored as given.
	 */
	private String isOrder;

	private String userOrder;
	
	private String cancelOrder;

	
	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getUserOrder() {
		return userOrder;
	}

	public void setUserOrder(String userOrder) {
		this.userOrder = userOrder;
	}

	public String getCancelOrder() {
		return cancelOrder;
	}

	public void setCancelOrder(String cancelOrder) {
		this.cancelOrder = cancelOrder;
	}

	public String getPid() {
		return Pid;
	}

	public void setPid(String pid) {
		Pid = pid;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUsefulLife() {
		return UsefulLife;
	}

	public void setUsefulLife(String usefulLife) {
		UsefulLife = usefulLife;
	}

	public String getPtype() {
		return Ptype;
	}

	public void setPtype(String ptype) {
		Ptype = ptype;
	}

	public String getFee() {
		return Fee;
	}

	public void setFee(String fee) {
		Fee = fee;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getStopTime() {
		return StopTime;
	}

	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}

	public String getCostFee() {
		return CostFee;
	}

	public void setCostFee(String costFee) {
		CostFee = costFee;
	}

}
