package com.live.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 helpers over one shared MessageDigest. digest() resets it after each hash, so each call
 * starts clean.
 */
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
	
	private static void appendHexByte(byte paramByte, StringBuffer paramStringBuffer) {

		// Masking before the shift drops sign extension. Byte 0xAF gives index 10 then 15, i.e.
		// "af".
		paramStringBuffer.append(hexDigits[((paramByte & 0xF0) >> 4)]);

		paramStringBuffer.append(hexDigits[(paramByte & 0xF)]);

	}

	private static String bytesToHex(byte[] paramArrayOfByte) {

		return toHex(paramArrayOfByte, 0, paramArrayOfByte.length);

	}

	/**
	 * Encodes len bytes from offset, two chars per byte. A 16-byte MD5 yields 32 hex chars.
	 */
	private static String toHex(byte[] paramArrayOfByte, int paramInt1,
			int paramInt2) {

		StringBuffer localStringBuffer = new StringBuffer(paramInt2 * 2);

		int i = paramInt1 + paramInt2;

		for (int j = paramInt1; j < i; ++j)

			appendHexByte(paramArrayOfByte[j], localStringBuffer);

		return localStringBuffer.toString();

	}

	// 对文件计算md5

	public static synchronized String md5File(File paramString) {

		Log.e("MD5Util", paramString.getAbsolutePath() + "");

		// Returns an empty string if the file cannot be read.
		String str = "";

		FileInputStream fis = null;

		try {

			fis = new FileInputStream(paramString);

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

	public static String md5(String paramString) {

		// Uses the platform default charset, so non-ASCII text hashes per device encoding.
		return md5(paramString.getBytes());

	}

	public static synchronized String md5(byte[] paramArrayOfByte) {
		digest.update(paramArrayOfByte);
		return bytesToHex(digest.digest());

	}

}
