package com.privinor.util.live;

import com.android.jtsysex.encrypt.TBase64;
import com.privinor.util.LogUtils;

public class LUrl extends liveBase {

	@Override
	public boolean isFactory(String url) {
		return url.startsWith( "url://");
	}

	@Override
	public boolean parser(String url) {
		try
		{
			// A decode failure leaves m_url unchanged, and parser still returns true.
			m_url = new String(TBase64.decode( url.substring( 6 ) ));
			LogUtils.specialLog( "m_url = " + m_url );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return true;
	}

}
