/*
 * Holds the "old" and "new" strings that FlagFetcher reads from its JSON reply.
 */
package com.live.util.live;

public final class FlagInfo 
{
	public String oldValue;
	public String newValue;
	
	public FlagInfo( String oldValue, String newValue )
	{
		this.oldValue = oldValue;
		this.newValue= newValue;
	}
}
