package com.live.util.live;

/**
 * Resolves jump:// sources: the http address after the scheme answers with a 302, and its
 * Location is what plays.
 */
public class RedirectResolver extends UrlResolver
{
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("jump://");
	}

	@Override
	public boolean resolveUrl( String url )
	{
		HttpFetcher fetcher = new HttpFetcher( "http://" + url.substring(7), false );
		try
		{
			if( fetcher.fetch(true) == 302 && fetcher.getLocation() != null )
			{
				resolvedUrl = fetcher.getLocation();
				return true;
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return false;
	}
}
