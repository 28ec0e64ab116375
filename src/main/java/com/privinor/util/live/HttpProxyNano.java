/*
 * Extends NanoHTTPD with the two server constructors, a debug log switch that is off by default,
 * and a callback interface that reports failed URLs per session.
 */
package com.privinor.util.live;

import android.util.Log;

public class HttpProxyNano extends NanoHTTPD
{
	private static final String TAG = "Proxy";

	private static boolean isLog = false;

	public HttpProxyNano(int port){
		super(port);
	}

	public HttpProxyNano( String hostname, int port )
	{
		super( hostname, port );
	}

	public static void Log( String log )
	{
		if ( isLog )
		{
			Log.d( TAG,log );
		}
	}

	public interface ProxyInterface
	{
		public void M3u8Error( IHTTPSession session,String url );

		public void TsError( IHTTPSession session,String url );
	}
}
