/*
 * Treats a null collection the same as one with no elements.
 */
package com.mirono.tvutils;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection c) {
		return c == null || c.size() == 0;
	}

}
