/*
 * A flat holder of eight Strings, each null until set and returned as given. hid, oemid and uid
 * identify the terminal, as the fields of the same names do in HeaderBean.
 */
package com.mirono.statistics.bean;

/**
 * The terminal's user and the versions of its local auth module and proxy.
 */
public class TerminalInfoMessageBean {

	private String hid;
	private String oemid;
	private String uid;
	/**
	 * This field and the four after it are stored as plain text. Nothing here checks or combines
	 * them.
	 */
	private String vooleauth;
	private String authcompile;
	private String vooleagent;
	private String agentcompile;
	private String agentlibs;

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getOemid() {
		return oemid;
	}

	public void setOemid(String oemid) {
		this.oemid = oemid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVooleauth() {
		return vooleauth;
	}

	public void setVooleauth(String vooleauth) {
		this.vooleauth = vooleauth;
	}

	public String getAuthcompile() {
		return authcompile;
	}

	public void setAuthcompile(String authcompile) {
		this.authcompile = authcompile;
	}

	public String getVooleagent() {
		return vooleagent;
	}

	public void setVooleagent(String vooleagent) {
		this.vooleagent = vooleagent;
	}

	public String getAgentcompile() {
		return agentcompile;
	}

	public void setAgentcompile(String agentcompile) {
		this.agentcompile = agentcompile;
	}

	public String getAgentlibs() {
		return agentlibs;
	}

	public void setAgentlibs(String agentlibs) {
		this.agentlibs = agentlibs;
	}
}
