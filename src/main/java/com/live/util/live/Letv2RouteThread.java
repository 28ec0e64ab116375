/*
 * Runs the router's resolveLetv2, which goes through the Wasu resolver, on its own thread.
 */
package com.live.util.live;

class Letv2RouteThread extends Thread
{
	final MediaSourceRouter owner;
	final  String url;
	
	Letv2RouteThread( MediaSourceRouter owner, String url )
	{
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run( )
	{
		this.owner.resolveLetv2( this.url );
	}
}
