package com.mirono.statistics.bean;

/**
 * Where the SDK's local daemons listen, from voolert.conf (auth_port, and port of the proxy).
 */
public class ConfigFileBean {

	private String authPort;
	private String proxyPort;

	public String getAuthPort() {
		return authPort;
	}

	public void setAuthPort(String authPort) {
		this.authPort = authPort;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
}
