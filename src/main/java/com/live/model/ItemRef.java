/*
 * Holds an int id and a label; equals and hashCode both depend on id alone.
 */
package com.live.model;

public class ItemRef{
	
	public int id;
	public String label;
	
	public ItemRef() {
	}
	
	public ItemRef(int id){
		this.id = id;
	}
	
	/**
	 * Equality uses id alone; label is ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEq = false;
		if(o instanceof ItemRef) {
			ItemRef temp = (ItemRef) o;
			if(temp.id==this.id) isEq = true;
		}
		return isEq;
	}

	@Override
	public int hashCode() {
		// Returning id keeps hashing consistent with equals, which ignores label.
		return id;
	}
}
