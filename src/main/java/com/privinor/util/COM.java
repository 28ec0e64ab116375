/*
 * Wraps a native engine backed by four shared libraries. The static block loads them, and the
 * constructor creates an engine handle only if at least one load succeeded. Each wrapper method
 * forwards to its native call only when that handle is nonzero; otherwise it does nothing or
 * returns an empty string. One instance is created lazily through GetInstand, and finalize
 * releases the handle.
 */
package com.privinor.util;

import android.content.Context;

public class COM {
	/**
	 * Native engine handle; 0 means no engine exists, and each wrapper checks this before calling
	 * into native code.
	 */
	private long m_engine = 0;
	
	private static COM m_instands = null;
	private native long init(Context ctx);
	private native void destory(long instands);
	private native int setState(long instands, String body);
	private native String getState(long instands, String url);
	private native String getlinkurl(long engine, String time, String isADS, String dns, String urlPath,String m_body);
	private native int isflag(long engine);

	/**
	 * Set true by any successful library load and never reset, so one loaded library is enough for
	 * the constructor to call init.
	 */
	private static boolean m_isInit = false;
	
	/**
	 * Loads one native library and prints a message on failure. The Throwable-level catches matter
	 * because UnsatisfiedLinkError is an Error, not an Exception, and if it escaped here it would
	 * fail class initialisation.
	 */
	static void LoadLib(String lib) {
		try {
			System.loadLibrary(lib);
			m_isInit = true;
		}
		catch (java.lang.Exception e) {
			System.out.println("Load " + lib + " Failed");
		}
		catch (java.lang.UnsatisfiedLinkError e) {
			System.out.println("Load " + lib + " has UnsatisfiedLinkError");
		}
		catch (Throwable e) {
			System.out.println("Load " + lib + " has Throwabini le error");
		}
	}
	
	static {
		// Runtime libraries load before tvlive; LoadLib absorbs each failure, so loading always
		// continues with the next name.
		LoadLib("crystax");
		LoadLib("stlport_shared");
		LoadLib("gnustl_shared");
		LoadLib("tvlive");
	}
	
	public COM(Context ctx) {
		LogUtils.specialLog("COM start ");
		if ( m_isInit ) {
			m_engine = init(ctx);
		}
		LogUtils.specialLog("m_engine = " + m_engine);
	}

	/**
	 * Lazily creates the single instance; once it exists, the Context passed on later calls is
	 * ignored.
	 */
	public static COM GetInstand(Context ctx) {
		if ( m_instands == null ) {
			m_instands = new COM(ctx);
		}
		return m_instands;
	}

	public long GetCode() {
		return m_engine;
	}
	
	public void SetState(String body) {
		if ( m_engine != 0 ) {
			setState(m_engine, body);
		}
	}
	
	public String GetState(String id) {
		if ( m_engine != 0 ) {
			return getState(m_engine, id);
		}
		return "";
	}
	
	/**
	 * Returns an empty string instead of calling native code when no engine was created.
	 */
	public String GetUrl(String param1, String param2, String param3,String code, String m_body) {
		if ( m_engine != 0 ) {
			return getlinkurl(m_engine, param1,  param2, param3, code, m_body);
		}
		return "";
	}
	
	public boolean IsUnMachine() {
		int i = 0;
		boolean flag = true;
		while ( i > 100 ) {
			if ( m_engine != 0 ) {
				int ret = isflag(m_engine);
				if ( ret !=  0 ) {
					flag = false;
				}
				break;
			}
			
			i++;
		}
		
		return flag;
	}
	
	@Override
	protected void finalize() {
		try {
			// Destroys the handle once and zeroes it, so a second call cannot hand a released
			// handle back to native code.
			if ( m_engine != 0 ) {
				destory(m_engine);
				m_engine = 0;
			}
		    super.finalize();
		} catch (Throwable e) {
		    e.printStackTrace();
		}
		
	}
}
