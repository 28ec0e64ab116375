/*
 * Builds version check URLs by replacing each "=TOKEN" in a template with "=" and the encoded
 * value. The three public builders differ in which template they take and which of uid, sn and ip
 * they supply; a missing value leaves nothing after its '='.
 */
package com.mirono.android.client.UpAndAu.util;

import com.mirono.android.client.UpAndAu.constants.AuxiliaryConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fills the tokens of the AuxiliaryConstants URL templates; a token with no value is left empty.
 */
public class UrlListUtil {

	public static String getVersionCheckUrl(String oemId, String packagename, String hid,
			String version, String appId) {
		return fill(AuxiliaryConstants.getVersionCheckUrl(AuxiliaryConstants.Host), oemId,
				packagename, hid, version, appId, null, null, null);
	}

	public static String getVersionCheckUrlForReport(String oemId, String packagename, String hid,
			String version, String appId, String uid) {
		return fill(AuxiliaryConstants.getVersionCheckUrl(AuxiliaryConstants.Host), oemId,
				packagename, hid, version, appId, uid, null, null);
	}

	/**
	 * Takes the template from the no-argument getVersionCheckUrl rather than the Host one, and
	 * fills sn and ip instead of uid.
	 */
	public static String getVersionCheckUrl(String oemId, String packagename, String hid,
			String version, String appId, String sn, String localIp) {
		return fill(AuxiliaryConstants.getVersionCheckUrl(), oemId, packagename, hid, version,
				appId, null, sn, localIp);
	}

	/**
	 * Replaces every match of each token in table order, and DEPENDPN and DEPENDPV always end
	 * empty. "a?o=OEMID" with oemId "x y" gives "a?o=x+y". Encoding turns '=' into %3D, so a value
	 * already put in cannot be matched by a later token.
	 */
	private static String fill(String template, String oemId, String packagename, String hid,
			String version, String appId, String uid, String sn, String ip) {
		String[][] tokens = { { "OEMID", oemId }, { "PACKAGENAME", packagename }, { "HID", hid },
				{ "VERSION", version }, { "APPID", appId }, { "UID", uid }, { "SN", sn },
				{ "IP", ip }, { "DEPENDPN", null }, { "DEPENDPV", null } };
		for (String[] token : tokens) {
			template = template.replace("=" + token[0], "=" + encode(token[1]));
		}
		return template;
	}

	/**
	 * Null gives an empty string; UTF-8 is a charset every Java runtime supports, so the catch
	 * exists only for the checked exception.
	 */
	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
