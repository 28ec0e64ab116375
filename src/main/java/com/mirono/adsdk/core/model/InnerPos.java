/*
 * Nested ad slot: a type code and its list of inner media.
 */
package com.mirono.adsdk.core.model;

import java.util.List;

public class InnerPos {
	public String pos = null;
	public List<InnerMedia> innerMediaList = null;
}
