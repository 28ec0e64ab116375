/*
 * Computes lowercase hex MD5 strings of files, strings and byte arrays with one shared
 * MessageDigest. Every method that touches the digest is synchronized on the class. Each path ends
 * in digest() or reset(), leaving the digest empty for the next caller.
 */
package com.live.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	protected static MessageDigest digest;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Byte 0x3c becomes 3c; the masks keep a negative byte in range, so -1 gives ff.
	 */
	private static void appendHexByte(byte b, StringBuffer out) {

		out.append(hexDigits[((b & 0xF0) >> 4)]);

		out.append(hexDigits[(b & 0xF)]);

	}

	private static String bytesToHex(byte[] bytes) {

		return toHex(bytes, 0, bytes.length);

	}

	private static String toHex(byte[] bytes, int offset,
			int len) {

		StringBuffer hex = new StringBuffer(len * 2);

		// Covers bytes from offset to offset+len-1, so the result is always 2*len characters.
		int i = offset + len;

		for (int j = offset; j < i; ++j)

			appendHexByte(bytes[j], hex);

		return hex.toString();

	}

	// 对文件计算md5

	public static synchronized String md5File(File file) {

		Log.e("MD5Util", file.getAbsolutePath() + "");

		// Stays empty and is returned as is when the file cannot be read.
		String str = "";

		FileInputStream fis = null;

		try {

			fis = new FileInputStream(file);

			byte[] buffer = new byte[1024];

			int numRead = 0;

			while ((numRead = fis.read(buffer)) > 0) {

				digest.update(buffer, 0, numRead);

			}

			fis.close();

			str = bytesToHex(digest.digest());

			return str;

		} catch (Exception ex) {

			digest.reset();

			ex.printStackTrace();

			Log.e("MD5Util", "error ");

		} finally {

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return str;

	}

	public static String md5(String text) {

		// Encodes with the platform default charset before hashing.
		return md5(text.getBytes());

	}

	public static synchronized String md5(byte[] bytes) {
		digest.update(bytes);
		return bytesToHex(digest.digest());

	}

}
