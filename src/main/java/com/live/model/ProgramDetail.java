package com.live.model;

/**
 * An entry of the QR list: name is the app channel it is for, remark the icon URL, address the app
 * version it is limited to when enabled.
 */
public class ProgramDetail {
	private String name;
	private String remark;
	private String address;
	private boolean enabled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
