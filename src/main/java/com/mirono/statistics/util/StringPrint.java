/*
 * Prints statistics messages to standard output, each prefixed "statistics ".
 */
package com.mirono.statistics.util;

public class StringPrint {

	public static void print(String msg) {
		System.out.println("statistics " + msg);
	}
}
