package com.mirono.magictv.corelib.model.base;

/**
 * Status, error message and server time of a live-TV reply; the programme holders extend it.
 */
public class BaseInfo {

	private String status;
	private String message;
	private String requestTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
}
