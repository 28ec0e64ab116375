package com.mirono.epg.corelib.model.base;

/**
 * Status and message of a server reply; the catalogue's holders extend it.
 */
public class BaseItem {

	private String status;
	private String message;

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
}
