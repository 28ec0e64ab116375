package com.live.util.live;

import java.util.ArrayList;

import com.android.jtsysex.system.TSystem;
import com.live.util.DebugLog;

public class MediaSourceRouter extends UrlResolver
{
	private XmlMediaResolver hifunResolver = new XmlMediaResolver();
	private LetvRemoteResolver letvResolver = new LetvRemoteResolver();
	private RedirectResolver redirectResolver = new RedirectResolver();
	private WasuResolver wasuResolver = new WasuResolver();
	P2pResolver p2pResolver = new P2pResolver();
	private EncodedUrlResolver encodedUrlResolver = new EncodedUrlResolver();
	Letv2Resolver letv2Resolver = new Letv2Resolver();
	private ProxyResolver proxyResolver = new ProxyResolver();
	
	public static boolean isAsync = false;
	public static boolean isRockchip = false;
	public static String currentUrl;
	
	public MediaSourceRouter( )
	{
		// Rockchip is detected by brand, by manufacturer or by the rk30board hardware name. On
		// such devices ProxyResolver uses the proxy's playlist path instead of a cache loader.
		isRockchip = TSystem.getBrand().equalsIgnoreCase("rockchip") || 
						TSystem.getManuFacturer().equalsIgnoreCase("rockchip") || 
						TSystem.getHardWare().equals("rk30board");
	}
	
	final void resolveHifun( String originalUrl )
	{
		if( !this.hifunResolver.resolveUrl(originalUrl) )
		{
			this.listener.onFailed( originalUrl );
		}
		else
        {
			this.listener.onResolved( this.hifunResolver.getResolvedUrl(), originalUrl );
        }
	}
	
	/**
	 * Routes originalUrl through wasuResolver, with the router's original URL as the request
	 * base.
	 */
	final void resolveLetv2( String originalUrl )
	{
		// The Wasu resolver builds its request on this router's originalUrl, so that value must be
		// set before resolving.
		this.wasuResolver.setOriginalUrl( getOriginalUrl() );
		if( !this.wasuResolver.resolveUrl(originalUrl) )
		{
			this.listener.onFailed( originalUrl );
		}
		else
        {
			this.listener.onResolved( this.wasuResolver.getResolvedUrl(), originalUrl );
        }
	}
	
	/**
	 * Resolves url and reports the outcome against it.
	 */
	final void resolveProxy( String ua, String url )
	{
		if( !this.proxyResolver.resolveProxy( url,  ua ) )
		{
			this.listener.onFailed( url );
		}
		else
        {
			isAsync = true;
			this.listener.onResolved( this.proxyResolver.getResolvedUrl(), url );
        }
	}
	
	/**
	 * params holds the user agent at index 0 and the URL at index 1. Returns false only when a
	 * resolver run on this thread fails. For threaded cases it returns true at once, and the
	 * worker calls the listener later.
	 */
	public boolean resolve( ArrayList params )
	{
		String userAgent = (String) params.get( 0 );
		String url = (String) params.get( 1 );
		resolvedUrl = url;
		isAsync = false;
		
		// Set before any work starts, so ProxyResolver can drop a loader whose URL is no longer
		// the current one.
		currentUrl = resolvedUrl;
		
		
		if( letvResolver.accepts(url) )
		{
			if( !letvResolver.resolveUrl(url) )
			{
				this.listener.onFailed( url );
				return false;
			}
			else
			{
				isAsync = true;
		        this.listener.onResolved( letvResolver.getResolvedUrl(), url );
			}
		}
		else if( redirectResolver.accepts(url) )
		{
			if( !redirectResolver.resolveUrl(url) )
			{
				this.listener.onFailed( url );
				return false;
			}
			else
			{
				isAsync = true;
				this.listener.onResolved( this.redirectResolver.getResolvedUrl(), url );
			}
		}
		else if( letv2Resolver.accepts(url) )
		{
			new Letv2Thread( this, url ).start();
		}
		else if( p2pResolver.accepts(url) )
		{
			new ProxyResolveThread( this, url ).start();
		}
		else if( hifunResolver.accepts(url) )
		{
			new HifunResolveThread( this, url ).start();
		}
		else if( wasuResolver.accepts(url) )
		{
			new Letv2RouteThread( this, url ).start();
		}
		else if( encodedUrlResolver.accepts(url) )
		{
			DebugLog.logSpecial( "m_lurl.isFactory = " + url );
			if( !encodedUrlResolver.resolveUrl(url) )
			{
				this.listener.onFailed( url );
				DebugLog.logSpecial( "m_lurl.isFactory false" );
				return false;
			}
            DebugLog.logSpecial( "m_lurl.isFactory true = " + this.encodedUrlResolver.getResolvedUrl());
            this.listener.onResolved( this.encodedUrlResolver.getResolvedUrl(), url );
		}
		else 
		{
			new FallbackResolveThread( this, userAgent, url ).start();
		}
		
		return true;
	}
}
