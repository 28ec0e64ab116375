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
		// Reads owner.resolvedUrl at run time rather than the captured url, which is used only on
		// failure.
		if ( !this.owner.p2pResolver.resolveUrl( this.owner.resolvedUrl ) )
		{
			this.owner.listener.onFailed( this.url );
		}
		else
		{
			this.owner.listener.onResolved( this.owner.p2pResolver.getResolvedUrl(), this.owner.resolvedUrl );
		}
	}
}
