/*
 * Shows rows of ChannelStub entries, each with an image and a title, and recycles views through a
 * DiyViewHolder kept in the tag. The list starts empty, so getCount is 0 until it holds entries.
 */
package com.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.model.ChannelStub;
import com.privinor.livetv.R;

import java.util.ArrayList;

public class DiyAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList();
    
    private Context context;
    
    /**
     * This field is overwritten on every getView call, so it holds only the most recently bound
     * row's holder.
     */
    private DiyViewHolder holder;

    public DiyAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.diy_list_item, parent, false);
            holder = new DiyViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.label = (TextView)convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (DiyViewHolder)convertView.getTag();
        }
        // The stub's id is used as a drawable resource id, so it must name an existing drawable.
        holder.icon.setImageResource(((ChannelStub) items.get(position)).getId());
        holder.label.setText(((ChannelStub) items.get(position)).getTitle());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here, so position must be below getCount.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
