/*
 * Declares an empty interface with no methods.
 */
package com.live.util;

public interface Marker {
}
