package com.common.util.codec;

import android.util.Base64;

/**
 * Decodes the Base64 payloads of the channel list's url:// and v:// sources.
 */
public class ByteCodec {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
