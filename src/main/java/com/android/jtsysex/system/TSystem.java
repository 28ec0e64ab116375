/*
 * Exposes Build and SystemClock values through static getters. It also provides constants naming
 * API levels and a mapping from a level to its release string. The version checks compare
 * Build.VERSION.SDK_INT with Build.VERSION_CODES, and getCPU_ABI2 and getRadio choose a field by
 * API level. TCPU uses getCPU_ABI and getCPU_ABI2 to seed its CPU flags, and no shown method reads
 * the stored Context.
 */
package com.android.jtsysex.system;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

/**
* 
* 获取手机硬件信息
* 
*/
public class TSystem {
	/**
	 * Each constant equals its API level integer, and getStrVersion maps the same numbers to
	 * release strings.
	 */
	public static final int SDK_VER_BASE = 1; // andorid 1.0
	
	public static final int SDK_VER_BASE_1_1 = 2; // andorid 1.1
	
	public static final int SDK_VER_CUPCAKE = 3; // andorid 1.5
	
	public static final int SDK_VER_DONUT = 4; // andorid 1.6
	
	public static final int SDK_VER_ECLAIR = 5; // andorid 2.0
	
	public static final int SDK_VER_ECLAIR_0_1 = 6; // andorid 2.0.1
	
	public static final int SDK_VER_ECLAIR_MR1 = 7; // andorid 2.1
	
	public static final int SDK_VER_FROYO = 8; // andorid 2.2
	
	public static final int SDK_VER_GINGERBREAD = 9; // andorid 2.3
	
	public static final int SDK_VER_GINGERBREAD_MR1 = 10; // andorid 2.3.3

	public static final int SDK_VER_HONEYCOMB = 11; // andorid 3.0
	
	public static final int SDK_VER_HONEYCOMB_MR1 = 12; // andorid 3.1
	
	public static final int SDK_VER_HONEYCOMB_MR2 = 13; // andorid 3.2
	
	public static final int SDK_VER_ICE_CREAM_SANDWICH = 14; // andorid 4.0
	
	public static final int SDK_VER_ICE_CREAM_SANDWICH_MR1 = 15; // andorid 4.0.3
	
	public static final int SDK_VER_JELLY_BEAN = 16; // andorid 4.1
	
	public static final int SDK_VER_JELLY_BEAN_MR1 = 17; // andorid 4.2
	
	public static final int SDK_VER_JELLY_BEAN_MR2 = 18; // andorid 4.3

	/**
	 * 10000 is the level the platform reports for an unreleased development build, and
	 * getStrVersion maps it to "dev".
	 */
	public static final int SDK_VER_MAGIC = 10000; // andorid dev
	
	/**
	 * 0xFFFF is 65535, which has no case in getStrVersion, so it maps to the default string.
	 */
	public static final int SDK_VER_UNKOWN = 0XFFFF; // andorid invalid

	private Context m_context;

	public TSystem(Context context) {
		m_context = context;
	}

	public static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getSDKVersion() {
		// Build.VERSION.SDK is the API level as a string, for example "8".
		return Build.VERSION.SDK;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getBootLoader() {
		return Build.BOOTLOADER;
	}

	public static String getCPU_ABI() {
		return Build.CPU_ABI;
	}

	/**
	 * Below FROYO (API 8) this returns "none", which never equals an ABI name. TCPU then depends
	 * on CPU_ABI and cpuinfo alone.
	 */
	public static String getCPU_ABI2() {
		if( getAPIVersion() >= Build.VERSION_CODES.FROYO )
			return Build.CPU_ABI2; // <获取2号ABI（如果ABI1不支持，需要匹配的ABI）>
		return "none";
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static String getDisplay() {
		return Build.DISPLAY;
	}

	public static String getFingerPrint() {
		return Build.FINGERPRINT;
	}

	public static String getHardWare() {
		return Build.HARDWARE;
	}

	public static String getHost() {
		return Build.HOST;
	}

	public static String getID() {
		return Build.ID;
	}

	public static String getManuFacturer() {
		return Build.MANUFACTURER;
	}

	public static String getRadio() {
		// Build.getRadioVersion exists from API 14; older levels read the RADIO field.
		return getAPIVersion() >= 14 ? Build.getRadioVersion() : Build.RADIO;
	}

	public static String getTags() {
		return Build.TAGS;
	}

	public static long getTime() {
		// The build timestamp, in milliseconds since the epoch.
		return Build.TIME;
	}
	
	// <获取系统启动时间>
	public static long getOpowerOn() {
		long time = SystemClock.elapsedRealtime(); // <从系统启动到现在的时间（单位为毫秒）>
		// elapsedRealtime counts milliseconds since boot, including deep sleep. A 0 reading
		// becomes 1, so the result is never 0.
		return time == 0 ? 1 : time;
	}

	public static String getType() {
		return Build.TYPE;
	}

	public static String getUser() {
		return Build.USER;
	}

	/**
	 * Takes an API level such as getAPIVersion() returns. For example, 10 gives "2.3.3", while 19
	 * falls to the default because only 1–18 and 10000 have cases.
	 */
	public static String getStrVersion( int version ) {
		String strVersion;
		switch ( version ) {
			case 10000:
				{
					strVersion = "dev";
					break;
				}
			case 1:
				{
					strVersion = "1.0";
					break;
				}
			case 2:
				{
					strVersion = "1.1";
					break;
				}
			case 3:
				{
					strVersion = "1.5";
					break;
				}
			case 4:
				{
					strVersion = "1.6";
					break;
				}
			case 5:
				{
					strVersion = "2.0";
					break;
				}
			case 6:
				{
					strVersion = "2.0.1";
					break;
				}
			case 7:
				{
					strVersion = "2.1";
					break;
				}
			case 8:
				{
					strVersion = "2.2";
					break;
				}
			case 9:
				{
					strVersion = "2.3";
					break;
				}
			case 10:
				{
					strVersion = "2.3.3";
					break;	
				}
			case 11:
				{
					strVersion = "3.0";
					break;
				}
			case 12:
				{
					strVersion = "3.1";
					break;
				}
			case 13:
				{
					strVersion = "3.2";
					break;
				}
			case 14:
				{
					strVersion = "4.0";
					break;
				}
			case 15:
				{
					strVersion = "4.0.3";
					break;
				}
			case 16:
				{
					strVersion = "4.1";
					break;
				}
			case 17:
				{
					strVersion = "4.2";
					break;
				}
			case 18:
				{
					strVersion = "4.3";
					break;
				}
			default:
				{
					strVersion = "unkown";
					break;
				}
		}
		return strVersion;
	}
	
	/**
	 * On an API 8 device, for example, isFroyoOrLater is true and isGingerbreadOrLater is false.
	 */
	public static boolean isFroyoOrLater() {
        return getAPIVersion() >= Build.VERSION_CODES.FROYO;
	}
	
	public static boolean isGingerbreadOrLater() {
        return getAPIVersion() >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isHoneycombOrLater() {
        return getAPIVersion() >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isICSOrLater() {
        return getAPIVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean isJellyBeanOrLater() {
        	return getAPIVersion() >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
