/*
 * Shows a list of Channel objects as rows built from channel_list_item, each with title, number
 * and a favourite marker. The list comes from the two-argument constructor or setChannelList.
 * getView reuses rows through a ViewHolder kept in the row's tag. Nothing here calls
 * notifyDataSetChanged, so after setChannelList the caller has to refresh the list view.
 */
package com.privinor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinor.bean.Channel;
import com.privinor.livetv.R;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Channel> channelList;
	
	/**
	 * The first two constructors leave channelList null, so getCount reports 0 until
	 * setChannelList is called.
	 */
	public ChannelListAdapter() {
		super();
	}
	public ChannelListAdapter(Context context) {
		super();
		this.context=context;
	}
	
	/**
	 * A null list becomes an empty one, so later calls can index it without a null check. A
	 * non-null list is kept by reference, not copied.
	 */
	public ChannelListAdapter(ArrayList<Channel> list,Context context) {
		super();
		if(list==null)
			channelList = new ArrayList<Channel>();
		else
			channelList = list;
		this.context = context;
	}
	
	public void setChannelList(ArrayList<Channel> list){
		if(list==null)
			channelList = new ArrayList<Channel>();
		else
			channelList = list;
	}

	@Override
	public int getCount() {
		return channelList == null ? 0: channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView== null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgFav = (ImageView) convertView.findViewById(R.id.live_channellist_item_fav_img);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.live_channellist_item_name_txt);
			viewHolder.txtNum = (TextView) convertView.findViewById(R.id.live_channellist_item_num_txt);
			// The holder is stored in the row's tag so that recycled rows skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Channel channel=channelList.get(position);
		
		viewHolder.txtName.setText(channel.getTitle());
		String numString = channel.getNum();
		viewHolder.txtNum.setText(numString);
		
		viewHolder.SetFav(channel.isFav());

		return convertView;
	}

	static class ViewHolder{
		ImageView imgFav;
		TextView txtName;
		TextView txtNum;
		
		/**
		 * Caches the last visibility applied in imgFav's own tag and calls setVisibility only when
		 * it changes. For example, a recycled row last shown as a favourite holds VISIBLE; binding
		 * a non-favourite gives INVISIBLE, which differs, so the view and tag are updated.
		 */
		public void SetFav(boolean bFav){
			int visi=bFav?View.VISIBLE:View.INVISIBLE;
			Integer favTag=(Integer)imgFav.getTag();
			if(imgFav.getTag()==null||favTag!=visi){
				imgFav.setVisibility(visi);
				imgFav.setTag(Integer.valueOf(visi));
			}
		}
	}
}
