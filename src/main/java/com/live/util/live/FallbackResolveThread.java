/*
 * Handles URLs that no other resolver accepts, on its own thread. With a user agent it goes
 * through the router's proxy resolution; otherwise it reports the URL unchanged as both resolved
 * and original.
 */
package com.live.util.live;

import android.text.TextUtils;

class FallbackResolveThread extends Thread
{
	final String userAgent;
	final String url;
	final MediaSourceRouter owner;
	
	FallbackResolveThread( MediaSourceRouter owner, String userAgent,  String url )
	{
		this.owner = owner;
		this.userAgent = userAgent;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		if( !TextUtils.isEmpty(this.userAgent) )
		{
			this.owner.resolveProxy( this.userAgent, this.url );
		}
		else
		{
			this.owner.listener.onResolved( this.url, this.url );
		}	
	}
}
