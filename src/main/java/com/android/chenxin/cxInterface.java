package com.android.chenxin;

/**
 * Listener that cxOnline.setListener hands on to JTSysExInterface.
 */
public interface cxInterface {
}
