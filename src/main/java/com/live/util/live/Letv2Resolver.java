package com.live.util.live;

import android.os.RemoteException;

import com.live.activity.MainActivity;

public class Letv2Resolver extends UrlResolver
{
	boolean enabled = false;
	private long lastUpdate = 0;
	private String prefix = "";
	private String suffix = "";
	
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("letv2://");
	}
	
	@Override
	public boolean resolveUrl( String url )
	{
		try 
		{
			// substring(8) strips the eight-character scheme. A missing service throws and is
			// caught, so this returns false.
			resolvedUrl = MainActivity.letvService.getUrl(url.substring(8));
			return true;
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		return false;
	}
}
