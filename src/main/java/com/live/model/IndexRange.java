package com.live.model;

/**
 * Where a channel was found: start is the type id, end the index in that type's list.
 */
public class IndexRange {
	public int start;
	public int end;
}
