package com.mirono.epg.ap;

/**
 * Base of the proxy settings that an OEM gives; ProxyManager does the work with them.
 */
public abstract class StandardProxy implements IProxy {
}
