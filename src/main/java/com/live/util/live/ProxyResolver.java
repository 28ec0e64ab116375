/*
 * Turns a URL containing "privinor" into one served by the local WHBCProxy and passes every other
 * URL through unchanged.
 */
package com.live.util.live;

import android.content.Context;
import android.util.Log;

import com.live.activity.MainActivity;
import com.live.util.COM;

public class ProxyResolver extends UrlResolver
{
	private static COM comLib = null;
	private static int proxyPort = 18080;

	public static boolean init( Context context )
	{
		comLib = COM.getInstance( context );

		if ( comLib == null )
		{
		}

		return false;
	}

	@Override
	public boolean accepts(String url)
	{
		return true;
	}

	public boolean resolveProxy( String url, String ua )
	{
		Log.e("proxy", "agent =" + ua + "  proxy url:" + url );
		if( url.indexOf("privinor") == -1 )
		{
			resolvedUrl = url;
			return true;
		}
		
		WHBCProxy proxy = WHBCProxy.getInstance( );
		
		// On Rockchip the proxy itself is given the URL and agent and serves a fixed playlist
		// path. Elsewhere a native cache loader feeds the proxy, registered under the hash of the
		// URL.
		if( MediaSourceRouter.isRockchip )
		{
			proxy.setUrl2( url );
			proxy.setUserAgent3( ua );
			resolvedUrl = "http://127.0.0.1:" + proxy.getPort() + "/apple/playlist.m3u8?hash=EAFFF889A00O0O0A";
		}
		else
		{
			CacheLoading cachloader = new CacheLoading( comLib.getEngineHandle( ) , url );
			cachloader.setUserAgent2( ua );
			
			if ( !cachloader.isReady() )
			{
				proxy.removeLoading( cachloader );
				return false;
			}
			
			cachloader.startBuffered();
	
			proxy.addPlayer(  cachloader.getHash(),  cachloader );
			resolvedUrl = "http://127.0.0.1:" + proxy.getPort() + "/apple/?hash=" + cachloader.getHash( );
			
			// If resolve has been called with a different URL since this request began, the loader
			// is unregistered and false is returned.
			if( !cachloader.getUrl().equals( MediaSourceRouter.currentUrl) )
			{
				proxy.removePlayer(  cachloader.getHash( ) );
				return false;
			}
			
			MainActivity.cacheLoader = cachloader;
		}

		return true;
	}
}
