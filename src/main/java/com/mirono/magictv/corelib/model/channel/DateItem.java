/*
 * One day of a schedule: the PlayDate attribute of a ContentSet element and the ProgramItem list
 * read inside it.
 */
package com.mirono.magictv.corelib.model.channel;

import java.util.List;

public class DateItem {

	private String date;

	private List programList;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List getProgramList() {
		return programList;
	}

	public void setProgramList(List programList) {
		this.programList = programList;
	}
	
	

}
