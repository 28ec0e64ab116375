/*
 * Computes MD5 hashes and returns them as lowercase hex. A single MessageDigest is shared by all
 * calls, so each hash is computed under the class lock.
 */
package com.melnovik.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	protected static MessageDigest digest = null;

	static {
		try {
			// digest stays null if the platform has no MD5 provider.
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			System.err.println(Md5Util.class.getName()
					+ "初始化失败，MessageDigest不支持MD5Util。");
			nsaex.printStackTrace();
		}
	}

	public static String md5(String s) {
		// Converts the text to bytes with the platform default charset.
		return md5(s.getBytes());
	}

	public static String md5(byte[] bt) {

		synchronized (Md5Util.class) {
			digest.update(bt);
			// digest() returns the hash and resets the shared instance for the next call; the 16
			// hash bytes become 32 hex characters.
			return toHexString(digest.digest());
		}
	}
	
	private static String toHexString(byte[] b) {
		return bytesToHex(b, 0, b.length);

	}

	private static String bytesToHex(byte[] bt, int firstIdx, int len) {
		int end_index = firstIdx + len;
		StringBuffer strBuff = new StringBuffer(len * 2);
		while (firstIdx < end_index) {
			appendHexByte(bt[firstIdx], strBuff);
			firstIdx++;
		}
		return strBuff.toString();
	}

	private static void appendHexByte(final byte b, StringBuffer strBuff) {
		// The high nibble comes first, so byte 0xAB gives 'a' then 'b'. Masking before shifting
		// stops negative bytes from producing an out-of-range index.
		final char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
		final char c1 = HEX_DIGITS[b & 0xf];
		strBuff.append(c0);
		strBuff.append(c1);
	}

}
