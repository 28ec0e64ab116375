/*
 * One feedback option, holding only its text.
 */
package com.mirono.android.client.UpAndAu.model;

public class Option {

	public String text;
}
