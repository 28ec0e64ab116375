/*
 * Feedback options listed by a reply, with that reply's result part.
 */
package com.mirono.android.client.UpAndAu.model;

import java.util.ArrayList;

public class FeedBackOptionInfo {

	public ArrayList<Option> optionArray;

	public DataResult dataResult;
}
