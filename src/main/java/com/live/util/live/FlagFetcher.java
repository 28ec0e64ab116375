/*
 * Fetches a JSON reply with a 5 second timeout, stores its "old" and "new" strings as the shared
 * FlagInfo and notifies LetvRemoteResolver.
 */
package com.live.util.live;

import org.json.JSONObject;

import com.live.update.HttpTextClient;

final class FlagFetcher implements Runnable
{
	@Override
	public void run()
	{
		String result = HttpTextClient.fetchText("http://stream-host.example:10086/live/FLAG?type=letv", 5000 );

		if( result != null )
		{
			try 
			{
				JSONObject rsp = new JSONObject( result );
				
				LetvRemoteResolver.flagInfo = new FlagInfo( rsp.getString( "old" ), rsp.getString( "new" ) );
				LetvRemoteResolver.onFlagUpdated();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// Cleared on every path, so startFlagFetch can launch a new fetch.
		LetvRemoteResolver.flagThread = null;
	}
}
