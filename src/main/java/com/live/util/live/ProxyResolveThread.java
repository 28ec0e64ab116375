package com.live.util.live;

class ProxyResolveThread extends Thread
{
	final String url;
	final MediaSourceRouter owner;

	ProxyResolveThread( MediaSourceRouter owner, String url)
	{
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run()
	{
		// Uses the url captured at construction rather than reading owner.resolvedUrl at run
		// time.
		if ( !this.owner.p2pResolver.resolveUrl( this.url ) )
		{
			this.owner.listener.onFailed( this.url );
		}
		else
		{
			this.owner.listener.onResolved( this.owner.p2pResolver.getResolvedUrl(), this.url );
		}
	}
}
