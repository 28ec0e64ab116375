package com.mirono.android.client.UpAndAu.model;

/**
 * Result part of a server reply: &lt;DataResult resultCode="..."&gt;&lt;ResultText&gt;...&lt;/ResultText&gt;.
 */
public class DataResult {

	public String resultText;

	private String resultCode;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
