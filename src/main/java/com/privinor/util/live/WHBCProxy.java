/*
 * Holds one native HTTP proxy per process in a lazily created static instance, built with a thread
 * count and started on a port. Loaders are registered with PushPlayer under a hash and removed by
 * hash or by handle. ReleaseInstand stops the proxy and drops the static reference; the native
 * object is freed only in finalize.
 */
package com.privinor.util.live;

public class WHBCProxy
{
	private static WHBCProxy m_globalInstad = null;

	/************************************
	 * 功能 : 获取全局唯一的http proxy 
	 * param1 : 线程个数
	 ************************************/
	public static WHBCProxy GetInstand()
	{
		return WHBCProxy.GetInstand( 20 );
	}
	
	/************************************
	 * 功能 : 获取全局唯一的http proxy 
	 * param1 : 线程个数
	 ************************************/
	public static WHBCProxy GetInstand( int nTheadNum )
	{
		// The thread count is used only when the instance is first created; later calls return the
		// existing one and ignore it.
		if ( m_globalInstad == null )
		{
			m_globalInstad = new WHBCProxy( nTheadNum );
		}
		
		return m_globalInstad;
	}
	

	/**
	 * Stops the proxy but does not destroy it; a later GetInstand builds a new one.
	 */
	public static void ReleaseInstand(){
		if(m_globalInstad != null){
			m_globalInstad.Stop();
		}
		
		m_globalInstad = null;
	}
	
	/**
	 * Starts at 8889. The no-argument Start increments before each try, so the first port it tries
	 * is 8890.
	 */
	private int m_port = 8889;
	private long m_hbc = 0;
	
	/************************************
	 * 功能 : 构造函数
	 * param1 : 线程个数
	 ************************************/
	public WHBCProxy(int nThreadNum)
	{
		m_hbc = create( nThreadNum );
	}
	
	/************************************
	 * 功能 : 返回http分配的端口
	 * return : 端口
	 ************************************/
	public int GetPort()
	{
		return m_port;
	}
	
	/************************************
	 * 功能 : 在指定端口启动http代理
	 * param1 : 初始化端口
	 ************************************/
	public boolean Start(int nPort)
	{
		// m_port is stored even if start fails, so a later Start() continues from the next port.
		m_port = nPort;
		return start(m_hbc,m_port) == 0;
	}
	
	/************************************
	 * 功能 : 从下一个端口起逐个尝试启动, 直到成功
	 ************************************/
	public boolean Start()
	{
		// Example: with m_port 8889 it tries 8890, then 8891 and so on until the native start
		// returns 0. The last try is 65535, after which it returns false.
		int nRet = 1;
		
		while(nRet != 0 && m_port < 65535)
		{
			m_port += 1;
			nRet = start( m_hbc,m_port );
		}
		
		return nRet == 0;
	}
	
	/************************************
	 * 功能 : 停止http分配的端口
	 ************************************/
	public int Stop()
	{
		return stop(m_hbc);
	}
	
	/************************************
	 * 功能 : 设置http的下载链接
	 * param1 : 下载链接
	 ************************************/
	public int SetUrl( String url)
	{
		return setUrl(m_hbc,url);
	}
	
	public int SetUserAgent( String userAgent)
	{
		return setUserAgent(m_hbc,userAgent);
	}
	
	/************************************
	 * 功能 : 添加播放缓存
	 * param1 : 唯一hash值
	 * param2: 播放
	 ************************************/
	public int PushPlayer(String hash,CacheLoading cache)
	{
		return pushplayer(m_hbc,hash,cache.GetCode());
	}

	/************************************
	 * 功能 :删除人数
	 * param1 : 唯一hash值
	 ************************************/
	public int RemovePlayer(String hash)
	{
		return removeplayer(m_hbc,hash);
	}
	
	/************************************
	 * 功能 :删除人数
	 * param1 : 播放
	 ************************************/
	public int RemovePlayer(CacheLoading cache)
	{
		return removeplayerEx(m_hbc,cache.GetCode());
	}

	/**
	 * Runs at garbage collection; the check on 0 keeps destory from running twice.
	 */
	@Override
	protected void finalize()
	{
		try
		{
			if(m_hbc != 0)
			{
				destory(m_hbc);
				m_hbc = 0;
			}
			
			super.finalize();
		}
		catch ( Throwable e )
		{
			e.printStackTrace();
		}
	}


	private native long create( int nThreadNum );
	
	private native int start( long hbc, int nPort );
	
	private native int stop( long hbc );
	
	private native void destory( long hbc );
	
	private native int setUrl(long hbc, String url);
	private native int setUserAgent(long hbc, String userAgent);
	
	private native int pushplayer(long hbc,String hash ,long player);
	private native int removeplayer(long hbc,String hash );
	private native int removeplayerEx(long hbc,long player);
	 

}
