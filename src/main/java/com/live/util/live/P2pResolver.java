package com.live.util.live;

import com.drarilin.android.ForceTV;

public class P2pResolver extends UrlResolver 
{
	private ForceTV forceTv = null;
	public P2pResolver()
	{
		forceTv = new ForceTV();
		ForceTV.startStreamServer();
	}
	
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("p2p://");
	}
	
	@Override
	public boolean resolveUrl(String url)
	{
		// The full URL, scheme included, is passed on, and success is always reported.
		resolvedUrl = ForceTV.resolveStreamUrl(url);
		return true;
	}
}
