/*
 * Holds one category row's name text and icon so the row can be reused.
 */
package com.live.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelTypeViewHolder {
    public TextView name;
    public ImageView icon;
}
