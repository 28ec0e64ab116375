/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null when the MD5
 * algorithm cannot be obtained.
 */
package com.mirono.adsdk.core.v140.util;

import com.mirono.adsdk.core.util.Lg;

import java.security.MessageDigest;

public class MD5
{
	public static String string2MD5(String s)
	{
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e)
		{
			Lg.e("MD5"+" ERROR /" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		char[] charArray = s.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
		{
			// Each char keeps only its low 8 bits, so an ASCII string hashes as its ASCII bytes.
			byteArray[i] = (byte) charArray[i];
		}
		byte[] byteResult = digest.digest(byteArray);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteResult.length; i++)
		{
			int val = byteResult[i] & 0xff;
			// Pads single-digit values so every byte gives two characters, e.g. 0x0a becomes "0a".
			if (val < 16)
			{
				sb.append("0");
			}
			sb.append(Integer.toHexString(val));
		}
		String pwd = sb.toString();
		return pwd;
	}
}
