/*
 * Holds a mutable USB path plus message codes between 0x2032 and 0x2038, declared out of numeric
 * order, with 0x2038 placed third.
 */
package com.privinor.util;

public class DataConfig {
    public static String usbPath;
    public static final int MSG_MORETV_NEED_DOWNLOAD = 0x2032;
    public static final int MSG_ORANGETV_NEED_INSTALL = 0x2033;
    public static final int MSG_GOLIVE_NEED_DOWNLOAD = 0x2038;
    public static final int MSG_ORANGETV_DOWNLOAD_ERROR = 0x2034;
    public static final int MSG_CLICK_CHANNEL = 0x2035;
    public static final int MSG_OPEN_ADSMOGO = 0x2036;
    public static final int MSG_HIDE_ADSMOGO = 0x2037;
}
