/*
 * Wraps one native stream loader: the constructor creates its handle for a URL, callers then set a
 * user agent, poll isReady and start streaming, and the MD5 of the URL is the key under which the
 * local proxy serves it.
 */
package com.live.util.live;

import com.melnovik.md5.Md5Util;

public class CacheLoading
{
	private long m_handle;
	private String m_hash;
	private String m_url;
	private native long create2( long max_size, String url );
	private native int start( long handle, int block_size, int threads  );
	private native int checkstream( long handle );
	private native void setUserAgent( long handle, String ua );
	
	public String getHash()
	{
		return m_hash;
	}
	
	public CacheLoading(long cachesize, String url) 
	{
		m_url = url;
		m_handle = create2(cachesize, url );
		m_hash = Md5Util.md5( url );
	}
	
	public String getUrl( )
	{
		return m_url;
	}
	
	public void setUserAgent2( String ua )
	{
		setUserAgent( m_handle, ua );
	}
	
	public boolean isReady( )
	{
		return ( checkstream( m_handle ) == 0 );
	}
	
	public boolean startBuffered( )
	{
		// Fixed defaults of 32 KiB blocks (32768 bytes) and 20 threads.
		return startStream( 32 * 1024, 20 );
	}
	
	public boolean startStream( int blocksize, int threads )
	{
		return ( start(  m_handle,  blocksize, threads  ) != 0 );
	}
	
	public long getHandle( )
	{
		return m_handle;
	}
}
