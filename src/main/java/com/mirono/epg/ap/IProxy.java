package com.mirono.epg.ap;

/**
 * Settings of the local video proxy daemon that ProxyManager copies, starts and ends.
 */
public interface IProxy {

	String getProxyProt();

	String getProxyExitProt();

	String getProxyFileName();
}
