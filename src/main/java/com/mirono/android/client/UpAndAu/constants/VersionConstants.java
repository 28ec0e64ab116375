/*
 * Holds the mutable version that the update-check URL sends as upgradeModelVn.
 */
package com.mirono.android.client.UpAndAu.constants;

/**
 * 版本升级检测参数
 *
 */
public class VersionConstants {

    public static String currentVersion = "2.4";
}
