package com.live.util.live;

import com.common.util.codec.ByteCodec;
import com.live.util.DebugLog;

public class EncodedUrlResolver extends UrlResolver
{
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("url://");
	}
	
	@Override
	public boolean resolveUrl( String url )
	{
		try
		{
			// 7-1 = 6 skips the six-character scheme. Returns true even when decoding throws,
			// leaving resolvedUrl as it was.
			resolvedUrl = new String( ByteCodec.decode( url.substring(7-1) ) );
			DebugLog.logSpecial( "m_url = " + this.resolvedUrl );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return true;
	}

}
