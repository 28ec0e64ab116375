/*
 * Stream source entry with public fields; setUrl returns this, so calls can be chained.
 */
package com.privinor.bean;

public class Source{
	
	public String url; // url 地址
	public String name;
	public String sid;
	public String agent;
	public String osName; // 系统名称
	public String os; // 系统版本信息
	public int tn;
	
	public Source setUrl(String url) {
		this.url = url;
		return this;
	}

}
