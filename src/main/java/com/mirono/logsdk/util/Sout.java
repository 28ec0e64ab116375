/*
 * Prints each message to standard output behind the prefix "logsdk ".
 */
package com.mirono.logsdk.util;

public class Sout {

	public static void print(String msg) {
		System.out.println("logsdk " + msg);
	}
}
