/*
 * Supplies channel category rows to a list, each row showing an ItemRef label. The first row also
 * gets the favourite icon. Rows are recycled through a ChannelTypeViewHolder kept in the view's
 * tag.
 */
package com.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.model.ItemRef;
import com.privinor.livetv.R;

import java.util.ArrayList;

public class ChannelTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList types;

    public ChannelTypeAdapter(Context context) {
        this.context = context;
    }

    public void setTypes(ArrayList types) {
        // The list is stored as given; if it is null, getCount returns 0.
        this.types = types;
        this.notifyDataSetChanged();
        return;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (types != null) {
            count = types.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Returns null when no list is set or when the position is past the end.
        if (types != null && position < types.size()) {
            obj = types.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_type_item, parent, false);
            holder = new ChannelTypeViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.channelTypeName);
            holder.icon = (ImageView) convertView.findViewById(R.id.title_icon);
            holder.name.setTypeface(MyApp.typeface);
            convertView.setTag(holder);
        } else {
            holder = (ChannelTypeViewHolder) convertView.getTag();
        }
        // Unlike getItem, this cast and lookup expect a valid position.
        ItemRef itemRef = (ItemRef) types.get(position);
        holder.name.setText(itemRef.label);

        // Row 0 gets the favourites icon. Other rows hide it, so a recycled view that was row 0
        // does not keep it.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.fav_logo);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
