/*
 * Wraps a native loader handle created from a URL, with an optional port, and keys it by an MD5
 * hash of those inputs. Callers create it, may set a listener and user agent, start and stop
 * loading, and finally call Release, which stops and frees the handle once. CallLoadingState
 * routes state codes to the listener. DestoryThread detaches the loader from the global proxy by
 * hash and then releases it on its own thread.
 */
package com.privinor.util.live;

import com.quadarix.opensdk.MD5Util;

public class CacheLoading
{
	// 错误类型分为几种错误 6 different type error
	public static final int LS_USER_STOP = 0; // 用户停止 user stop
	public static final int LS_CONNET_FAILED = 1; // 链接不通 connect failed
	public static final int LS_READ_DATA_FAILED = 2; // 读数据失败 read filed
	public static final int LS_MEM_FAILED = 3; // 内存不足 not enough mem
	public static final int LS_RETRY_FAILED = 4; // 重试终止failed retry
	public static final int LS_PARAM_FAILED = 5; // 参数不正确 param error
	public static final int LS_THREAD_END = 6; // 线程停止了 thread stop		
	
	/**
	 * Receives codes from CallLoadingState: LoadingEnd for LS_THREAD_END and LoadingState for
	 * every other code.
	 */
	static public interface CacheListener
	{
		void LoadingState( CacheLoading loading,
				int state );

		void LoadingEnd( CacheLoading loading);
	}

	public String GetHash()
	{
		return m_hash;
	}

	/**
	 * The port is part of the hashed text, so URL "u" on port 80 hashes "u--80". That differs from
	 * the same URL on another port or from the port-less constructor.
	 */
	public CacheLoading( long php, String url, int port )
	{
		m_url = url;
		m_loading = create( php, url, port );
		m_hash = MD5Util.getMD5String( url + "--" + port );
	}

	public CacheLoading( long php, String url )
	{
		m_url = url;
		m_loading = create2( php, url );
		m_hash = MD5Util.getMD5String( url );
	}

	public String GetUrl()
	{
		return m_url;
	}

	public void SetListener( CacheListener listen )
	{
		this.m_listener = listen;
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public void CallLoadingState( int nParam )
	{
		if ( m_listener != null )
		{
			if(nParam == LS_THREAD_END)
			{
				m_listener.LoadingEnd( this );
			}
			else
			{
				m_listener.LoadingState( this,nParam );
			}
		}
	}

	public void SetUserAgent( String userAgent )
	{
		setUserAgent( m_loading,userAgent );
	}

	public boolean CheckStream()
	{
		int ret = checkstream( m_loading );
		return ret == 0;
	}

	/**
	 * The sense differs from CheckStream: here a nonzero native result means true.
	 */
	public boolean StopStream()
	{
		int ret = stopcheck( m_loading );
		return ret != 0;
	}

	public boolean StartLoading()
	{
		// Defaults are size 0x8000 (32768) and timeout 20, passed unchanged to the native start.
		return StartLoading( 0x8000,20 );
	}

	public boolean StartLoading( int nSize,int nTimeOut )
	{
		int ret = start( m_loading,nSize,nTimeOut );
		return ret != 0;
	}

	public void StopLoading()
	{
		stop( m_loading );
	}

	public long GetCode()
	{
		return m_loading;
	}

	/**
	 * Setting m_loading to 0 makes repeat calls do nothing. StopLoading runs first, so the loader
	 * is halted before its handle is destroyed.
	 */
	public void Release()
	{
		if ( m_loading != 0 )
		{
			StopLoading();
			destory( m_loading );
			m_loading = 0;
		}
	}

	private String m_hash;

	private String m_url;

	/**
	 * Native handle; 0 means not created or already released.
	 */
	private long m_loading = 0;

	private CacheListener m_listener;

	private native long create( long php, String url, int port );

	private native long create2( long php, String url );

	private native void destory( long php );

	private native void setUserAgent( long php, String userAgent );

	private native int checkstream( long php );

	private native int stopcheck( long php );

	private native int start( long php, int nSize, int nTimeOut );

	private native int stop( long php );

	public static class DestoryThread extends Thread
	{
		public DestoryThread( CacheLoading cache )
		{
			loading = cache;
		}

		/**
		 * Removes by hash before releasing, so the proxy no longer holds the handle when it is
		 * destroyed. GetInstand creates the global proxy if none exists.
		 */
		public void run()
		{
			WHBCProxy.GetInstand().RemovePlayer( loading.GetHash() );
			loading.Release();
			loading = null;
		}

		private CacheLoading loading;
	};

};
