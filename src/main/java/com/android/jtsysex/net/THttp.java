/*
 * Thin subclass of LHttp. Both constructors pass true as the last argument, and the no-argument
 * Get calls Get(true).
 */
package com.android.jtsysex.net;

import android.content.Context;

import com.privinor.util.live.LHttp;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * The library's name for LHttp; redirects are followed.
 */
public class THttp extends LHttp {

	public THttp(String url) {
		super(url, true);
	}

	public THttp(String url, Context context, boolean isCookies) {
		super(url, context, isCookies, true);
	}

	public int Get() throws ClientProtocolException, IOException {
		return Get(true);
	}
}
