/*
 * Empty class: it declares no fields or methods.
 */
package com.privinor.util;

public class AnimationUtil {
}
