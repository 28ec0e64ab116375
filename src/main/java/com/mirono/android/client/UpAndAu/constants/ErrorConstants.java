/*
 * Holds string error codes, so far only the low-storage code.
 */
package com.mirono.android.client.UpAndAu.constants;

/**
 * 错误常量
 * 
 */
public class ErrorConstants {

	public static final String MSG_NO_ENOUGH_STORAGE_SPACE = "0001";// 存储空间不够
}
