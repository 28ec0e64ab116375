/*
 * Keeps each value of the proxy reply as the text it arrived in, one field per value, set through
 * setters. Only the download speed and the real-time speed can be read back.
 */
package com.mirono.android.client.UpAndAu.model;

/**
 * The local proxy's /info reply.
 */
public class LocalProxyInfo {

	private String version;
	private String buildVersion;
	private String vliveVersion;
	private String bufratio;
	private String downspeed;
	private String vooletvVersion;
	private String agentVersion;
	private String realtimeSpeed;
	private String averageSpeed;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public void setVliveVersion(String vliveVersion) {
		this.vliveVersion = vliveVersion;
	}

	public void setBufratio(String bufratio) {
		this.bufratio = bufratio;
	}

	/**
	 * Returns the raw text, not a number; StringUtil.getDownSpeed can take its leading number, so
	 * "35kb" gives 35 and a value with no leading digits gives 0.
	 */
	public String getDownspeed() {
		return downspeed;
	}

	public void setDownspeed(String downspeed) {
		this.downspeed = downspeed;
	}

	public void setVooletvVersion(String vooletvVersion) {
		this.vooletvVersion = vooletvVersion;
	}

	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}

	/**
	 * Raw text as well; nothing here converts it.
	 */
	public String getRealtimeSpeed() {
		return realtimeSpeed;
	}

	public void setRealtimeSpeed(String realtimeSpeed) {
		this.realtimeSpeed = realtimeSpeed;
	}

	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
}
