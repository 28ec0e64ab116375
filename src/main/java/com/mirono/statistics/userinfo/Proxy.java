/*
 * Filled by ProxyInfoParser in IndexParse from the version, build_time and m3u8_version elements.
 * An element missing from the reply leaves its field null.
 */
package com.mirono.statistics.userinfo;

/**
 * The local proxy's versions, from its /info.
 */
public class Proxy {

	private String version;
	private String buildTime;
	private String m3u8Version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}

	public String getM3u8Version() {
		return m3u8Version;
	}

	public void setM3u8Version(String m3u8Version) {
		this.m3u8Version = m3u8Version;
	}
}
