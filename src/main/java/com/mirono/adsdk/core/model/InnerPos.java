package com.mirono.adsdk.core.model;

import java.util.List;

/**
 * innerMediaList is a raw List, so readers cast each element themselves.
 */
public class InnerPos {
	public String pos = null;
	public List innerMediaList = null;
}
