/*
 * Holds the introduction text and result part of a help reply; the class offers setters only.
 */
package com.mirono.android.client.UpAndAu.model;

public class HelpInfo {

	private String introduction;
	private DataResult dataResult;

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setDataResult(DataResult dataResult) {
		this.dataResult = dataResult;
	}
}
