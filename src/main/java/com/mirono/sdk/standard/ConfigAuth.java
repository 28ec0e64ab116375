/*
 * Auth settings that prefer values from Config and fall back to MironoStandardAuth's defaults when
 * the configured value is an empty string.
 */
package com.mirono.sdk.standard;

import com.mirono.epg.ap.MironoStandardAuth;
import com.mirono.sdk.Config;

public class ConfigAuth extends MironoStandardAuth {

	@Override
	public String getAuthProt() {
		String port = Config.GetInstance().getAUTH_PORT();
		if (port.equals("")) {
			port = super.getAuthProt();
		}
		return port;
	}

	

	@Override
	public int getMd5Port() {
		String port = Config.GetInstance().getAUTH_PORT();
		if (port.equals("")) {
			return super.getMd5Port();
		}
		try{
			// The MD5 port reads the same AUTH_PORT value. Text that is not an integer, such as
			// "80a", falls back to the default.
			return Integer.parseInt(port);
		}catch(Exception e){
			return super.getMd5Port();
		}
	}



	@Override
	public String getAuthFileName() {
		String bundleName = Config.GetInstance().getAUTH_FILE_NAME();
		if (bundleName.equals("")) {
			bundleName = super.getAuthFileName();
		}
		return bundleName;
	}

}
