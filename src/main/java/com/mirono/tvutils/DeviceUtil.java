package com.mirono.tvutils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

	/**
	 * The MAC of eth0 (else of the first interface that has one), lower-case hex without
	 * separators; "" when none can be read.
	 */
	public static String getMacAddress() {
		try {
			NetworkInterface eth = NetworkInterface.getByName("eth0");
			byte[] mac = eth == null ? null : eth.getHardwareAddress();
			if (mac == null) {
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					mac = ni.getHardwareAddress();
					if (mac != null && mac.length == 6)
						break;
				}
			}
			if (mac == null)
				return "";
			StringBuilder sb = new StringBuilder();
			for (byte b : mac)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			LogUtil.d("DeviceUtil-->getMacAddress " + e);
			return "";
		}
	}

	/**
	 * The package name of the application, which the SDK's servers take as its name.
	 */
	public static String getAppName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The first IPv4 address that is not loopback; "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address)
						return addr.getHostAddress();
				}
			}
		} catch (Exception e) {
			LogUtil.d("DeviceUtil-->getLocalIpAddress " + e);
		}
		return "";
	}

}
