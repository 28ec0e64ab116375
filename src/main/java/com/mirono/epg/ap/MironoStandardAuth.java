/*
 * Fixed values for StandardAuth: the service port 5666 as text, the md5 port 5667 as an int, and
 * three file names.
 */
package com.mirono.epg.ap;

/**
 * Supplies fixed values to StandardAuth: module and conf file names, service port and md5 port.
 */
public class MironoStandardAuth extends StandardAuth {

	private static final String AUTH_FILE_NAME = "mironoauth";
	private static final String AUTH_CONF_NAME = "mironoauth.conf";
	private static final String AUTH_CONF_RT_NAME = "mironoauth_rt.conf";
	private static final String AUTH_PORT = "5666";
	private static final int MD5_PORT = 5667;

	/**
	 * Overrides getAuthProt, spelled so, which is a different method from IAuth.getAuthPort; it
	 * returns the port as a string.
	 */
	@Override
	public String getAuthProt() {
		return AUTH_PORT;
	}

	@Override
	public int getMd5Port() {
		return MD5_PORT;
	}

	@Override
	public String getAuthFileName() {
		return AUTH_FILE_NAME;
	}

	@Override
	public String getAuthConfName() {
		return AUTH_CONF_NAME;
	}

	@Override
	public String getAuthConfRtName() {
		return AUTH_CONF_RT_NAME;
	}

}
