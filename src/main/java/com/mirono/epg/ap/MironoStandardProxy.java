/*
 * Supplies StandardProxy with fixed settings as strings: executable name "videodaemon", service
 * port 5656 and exit port 5655.
 */
package com.mirono.epg.ap;

public class MironoStandardProxy extends StandardProxy {

	private static final String PROXY_FILE_NAME = "videodaemon";
	private static final String PROXY_PORT = "5656";
	private static final String PROXY_EXIT_PORT = "5655";

	@Override
	public String getProxyProt() {
		return PROXY_PORT;
	}

	@Override
	public String getProxyExitProt() {
		return PROXY_EXIT_PORT;
	}

	@Override
	public String getProxyFileName() {
		return PROXY_FILE_NAME;
	}

}
