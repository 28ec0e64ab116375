package com.live.util.live;

import com.live.util.HttpStreamClient;
import com.live.util.Md5Util;

public class WasuResolver extends UrlResolver
{
	
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("wasu_p2p://");
	}
	
	@Override
	public boolean resolveUrl( String url )
	{
		// Strips the 11-character scheme prefix; the timestamp is in seconds.
		String lpkey = url.substring( 11 );
		long timestamp = System.currentTimeMillis()/1000;
		
		// The signed string has no separator between fields, e.g. "tm=1000id=abc".
		String key = Md5Util.md5( "tm=" + timestamp + "id=" + lpkey );
		String resolver = this.getOriginalUrl() + "live/taobao.php?tm=" + timestamp + "&id=" + lpkey + "&key=" + key;
		resolvedUrl = HttpStreamClient.fetchText( resolver, 30000 );
		
		// An empty reply means failure; originalUrl must end with "/" to form a valid request URL.
		if( resolvedUrl.isEmpty() )
		{
			return false;
		}
		
		return true;
	}
}
