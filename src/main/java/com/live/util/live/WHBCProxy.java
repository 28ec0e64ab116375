package com.live.util.live;

import com.live.util.COM;

/**
 * One shared local proxy; the native handle is created in the constructor and released in
 * finalize.
 */
public class WHBCProxy 
{
	private native long create( int threads );
	private native void destory( long phandle );
	private native int start( long phandle, int port );
	private native int stop( long phandle );
	private native int pushplayer( long phandle, String hash, long loader_handle );
	private native int removeplayer( long phandle, String hash );
	private native int removeplayerEx( long phandle, long loader_handle );
	private native int setUrl( long phandle, String url );
	private native int setUserAgent( long handle, String ua );
	
	private int m_port = 8889;
	private long m_phandle = 0;
	
	private static WHBCProxy instance = null;
	static
	{
		COM.loadNativeLibraries();
		instance = null;
	}
	
	public static WHBCProxy getInstance( )
	{
		return getInstance( 20 );
	}
	
	/**
	 * Only the first call's thread count takes effect; later calls return the existing instance
	 * whatever they pass.
	 */
	public static WHBCProxy getInstance( int threads )
	{
		if( instance == null )
		{
			instance = new WHBCProxy( threads );
		}
		
		return instance;
	}
	
	public WHBCProxy( int threads )
	{
		m_phandle = create( threads );
	}
	
	public int getPort( )
	{
		return m_port;
	}
	
	/**
	 * The port is bumped before every attempt, so the first try is 8890, then 8891, and so on. The
	 * loop exits when start returns 0 or the last valid port has been tried, in which case this
	 * returns false.
	 */
	public boolean startServer( )
	{
		int result = 1;
		
		// Move to the next port before each attempt until the server starts or no port is left
		while( result != 0 && m_port < 65535 )
		{
			m_port++;
			result = start( m_phandle, m_port );
		}
		
		return ( result == 0 );
	}
	
	public int stopServer( )
	{
		return stop( m_phandle );
	}
	
	public int setUrl2( String url )
	{
		return setUrl( m_phandle, url );
	}
	
	public int setUserAgent3( String ua )
	{
		return setUserAgent( m_phandle, ua );
	}
	
	/**
	 * The hash passed here is the key that removePlayer later takes.
	 */
	public int addPlayer( String hash, CacheLoading loading )
	{
		return pushplayer(  m_phandle,  hash, loading.getHandle( ) );
	}
	
	public int removePlayer(  String hash )
	{
		return removeplayer(  m_phandle,  hash );
	}
	
	public int removeLoading( CacheLoading loading )
	{
		return removeplayerEx(  m_phandle,  loading.getHandle( ) );
	}
	
	@Override
	protected void finalize() 
	{
		try
		{
			if( m_phandle != 0 )
			{
				destory( m_phandle );
				m_phandle = 0;
			}
			super.finalize();
		}
		catch( Throwable e  )
		{
			e.printStackTrace( );
		}
	}
}
