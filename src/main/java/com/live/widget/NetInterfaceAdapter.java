/*
 * List adapter over PlayMenuPopup.resultItems, showing each KeyValue's id as an image and its name
 * as text. It reads the live list on every call, so changes show after the list is notified.
 */
package com.live.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.model.KeyValue;
import com.privinor.livetv.R;

class NetInterfaceAdapter extends BaseAdapter {
    final PlayMenuPopup owner;
    NetInterfaceAdapter(PlayMenuPopup popup) {
        owner = popup;
    }
	@Override
	public int getCount() {
		return owner.resultItems.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.resultItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View rowView = LayoutInflater.from(owner.context).inflate(R.layout.check_net_list_item, parent, false);
		// The row's views are stored into the popup's spareIcon and spareText fields, which
		// therefore point at the last row built.
		owner.spareIcon = (ImageView) (rowView.findViewById(R.id.check_net_inf_icon));
		owner.spareText = (TextView) (rowView.findViewById(R.id.check_net_inf_txt));
		// getId is used as a drawable resource id, so each item must hold a valid image resource.
		owner.spareIcon.setImageResource(((KeyValue) owner.resultItems.get(position)).getId());
		owner.spareText.setText(((KeyValue) owner.resultItems.get(position)).getName());
		return rowView;
	}
}
