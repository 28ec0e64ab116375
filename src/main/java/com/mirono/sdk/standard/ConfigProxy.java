/*
 * Proxy settings take the proxy port, exit port and file name from Config, using
 * MironoStandardProxy's value whenever the configured one is an empty string. Nonempty values are
 * returned as given, without any check.
 */
package com.mirono.sdk.standard;

import com.mirono.epg.ap.MironoStandardProxy;
import com.mirono.sdk.Config;

public class ConfigProxy extends MironoStandardProxy {

	@Override
	public String getProxyProt() {
		String port =  Config.GetInstance().getPROXY_PORT();
		if(port.equals("")){
			port = super.getProxyProt();
		}
		return port;
	}

	@Override
	public String getProxyExitProt() {
		String port =  Config.GetInstance().getPROXY_EXIT_PORT();
		if(port.equals("")){
			port = super.getProxyExitProt();
		}
		return port;
	}

	@Override
	public String getProxyFileName() {
		String bundleName =  Config.GetInstance().getPROXY_FILE_NAME();
		if(bundleName.equals("")){
			bundleName = super.getProxyFileName();
		}
		return bundleName;
	}
	
}
