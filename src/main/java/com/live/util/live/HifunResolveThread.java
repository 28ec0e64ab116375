/*
 * Runs the router's hifun resolution on its own thread, which keeps the XML fetch off the caller's
 * thread.
 */
package com.live.util.live;

class HifunResolveThread extends Thread
{
	final MediaSourceRouter owner;
	final  String url;
	
	HifunResolveThread( MediaSourceRouter owner, String url )
	{
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run( )
	{
		this.owner.resolveHifun( this.url );
	}
}
