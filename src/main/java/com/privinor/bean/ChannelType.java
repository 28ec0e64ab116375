/*
 * Channel category with an id and a title; two instances are equal when their ids match, whatever
 * their titles.
 */
package com.privinor.bean;

public class ChannelType{
	
	public int id;
	public String title;
	
	public ChannelType() {
	}
	
	public ChannelType(int id){
		this.id = id;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEq = false;
		if(o instanceof ChannelType) {
			ChannelType temp = (ChannelType) o;
			if(temp.id==this.id) isEq = true;
		}
		return isEq;
	}
}
