package com.live.util.live;

class Letv2Thread extends Thread
{
	final MediaSourceRouter owner;
	final  String url;
	
	Letv2Thread( MediaSourceRouter owner, String url )
	{
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void run( )
	{
		if( !this.owner.letv2Resolver.resolveUrl(this.url) )
		{
			this.owner.listener.onFailed( this.url );
		}
		else
        {
			MediaSourceRouter.isAsync = true;
	        // The original reported is the URL this thread was started with.
	        this.owner.listener.onResolved( this.owner.letv2Resolver.getResolvedUrl(), this.url );
        }
	}
}
