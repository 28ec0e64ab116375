/*
 * Receives the resolved URL together with the URL asked for, or the URL that failed.
 */
package com.live.util.live;

public interface ResolveListener 
{
	int onResolved( String resolved, String original );
	void onFailed( String url );
}
