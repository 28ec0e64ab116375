package com.live.util.live;

import android.os.RemoteException;

import com.live.activity.MainActivity;

public class LetvRemoteResolver extends UrlResolver
{
	static FlagInfo  flagInfo = null;
	static Thread flagThread = null;
	
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("letv_p2p://") || url.startsWith("letv://");
	}
	
	public static void prepare( )
	{
	}

	public static void onFlagUpdated( )
	{
	}
	
	public static void startFlagFetch( )
	{
		// flagThread stays set until FlagFetcher clears it at the end of its run, so calls made in
		// the meantime return here.
		if( flagThread != null )
			return ;
		
		prepare();
		flagThread = new Thread( new FlagFetcher( ) );
		flagThread.start();
	}
	
	@Override
	public boolean resolveUrl( String url )
	{
		boolean result = false;
		
		try 
		{
			if( MainActivity.letvService != null )
			{
				// The stream id follows the scheme's "://". Returns false when no service is bound.
				resolvedUrl = MainActivity.letvService.getUrl( url.substring(url.indexOf("://") + 3) );
				return true;
			}
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
}
