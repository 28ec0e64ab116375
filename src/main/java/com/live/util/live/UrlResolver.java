/*
 * Base for resolvers: subclasses override accepts and resolveUrl, and callers read getResolvedUrl
 * after resolveUrl returns true. The defaults accept nothing and always fail.
 */
package com.live.util.live;

public class UrlResolver
{
	protected String originalUrl ="";
	protected String resolvedUrl;
	protected ResolveListener listener;
	
	public String getOriginalUrl( )
	{
		return originalUrl;
	}
	
	public String getResolvedUrl( )
	{
		return resolvedUrl;
	}
	
	public void setListener( ResolveListener listener )
	{
		this.listener = listener;
	}

	public void setOriginalUrl( String url )
	{
		this.originalUrl = url;
	}
	
	public boolean accepts( String url )
	{
		return false;	
	}
	
	public boolean resolveUrl( String url )
	{
		return false;
	}
}
