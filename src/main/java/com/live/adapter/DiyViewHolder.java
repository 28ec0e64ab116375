/*
 * Caches one row's icon and label, together with the adapter that created the holder.
 */
package com.live.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class DiyViewHolder {
	ImageView icon;
	TextView label;
	
	final DiyAdapter adapter;
	
	public DiyViewHolder(DiyAdapter adapter) {
		this.adapter = adapter;
	}
}
