/*
 * Computes a file's MD5 as lowercase hex. All calls share one static MessageDigest, which is why
 * fileMd5 is synchronized and resets the digest first. Any failure yields an empty string.
 */
package com.live.update;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	protected static MessageDigest digest = null;
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static void appendHexByte(byte b, StringBuffer stringbuffer) {
		// Masking before shifting keeps sign extension out. Byte 0xAB (-85) gives high nibble 10
		// and low nibble 11, which appends ab.
		char c1 = hexDigits[(b & 240) >> 4];
		char c2 = hexDigits[b & 15];
		stringbuffer.append(c1);
		stringbuffer.append(c2);
	}

	private static String toHex(byte abyte0[]) {
		return toHex(abyte0, 0, abyte0.length);
	}

	private static String toHex(byte abyte0[], int i, int j) {
		StringBuffer stringbuffer = new StringBuffer(j * 2);
		int k = i + j;
		for (int l = i; l < k; l++) {
			appendHexByte(abyte0[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	public static synchronized String fileMd5(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			digest.reset();
			byte buf[] = new byte[1024];
			int len = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			in.close();
			return toHex(digest.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
