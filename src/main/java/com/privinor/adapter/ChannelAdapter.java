/*
 * Adapts a list of Channel objects into styled rows: app typeface, row background, favourite
 * marker, and an extra icon that appears only for one channel title. The context-only constructor
 * asks ImageLoader to fetch that icon asynchronously under the key "HQITEM", and the loadImage
 * callback stores the result in m_bitmap for getView to apply. setChannelList replaces the list
 * and notifies observers in the same call.
 */
package com.privinor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.livetv.R;
import com.privinor.util.ImageLoader;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter implements ImageLoader.ImageCallback {
	private Context context;
	private ArrayList<Channel> channelList;
	/**
	 * Stays null until the "HQITEM" callback arrives. Until then the icon view keeps whatever
	 * image it already holds.
	 */
	private Bitmap m_bitmap;
	private ImageLoader m_loader;	
	
	public ChannelAdapter() {
		super();
	}
	public ChannelAdapter(Context context) {
		super();
		this.context=context;
		// The loader is obtained with R.drawable.hqitem as its resource argument before the fetch
		// starts.
		m_loader = ImageLoader.getInstance(context, R.drawable.hqitem);
		m_loader.loadImageAsynHQ("HQITEM",
				"http://download.livetv.example:8081/hqitem.png", this);
	}
	
	/**
	 * This constructor starts no fetch, so m_bitmap stays null for adapters built this way.
	 */
	public ChannelAdapter(ArrayList<Channel> list,Context context) {
		super();
		if(list==null)
			channelList = new ArrayList<Channel>();
		else
			channelList = list;
		this.context = context;
	}
	
	public void setChannelList(ArrayList<Channel> list){
		if(list==null){
			channelList = new ArrayList<Channel>();
		}
		else{
			channelList = list;
		}
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView== null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imgFav = (ImageView) convertView.findViewById(R.id.live_channellist_item_fav_img);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.live_channellist_item_name_txt);
			viewHolder.txtName.setTypeface(MyApp.mTypeface);
			viewHolder.txtNum = (TextView) convertView.findViewById(R.id.live_channellist_item_num_txt);
			viewHolder.txtNum.setTypeface(MyApp.mTypeface);
			viewHolder.hqIcon = (ImageView) convertView.findViewById(R.id.live_channellist_item_hq);
			convertView.setTag(viewHolder);
		} 
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Channel channel=channelList.get(position);
		
		viewHolder.txtName.setText(channel.getTitle());
		String nNum=channel.getNum();
		viewHolder.txtNum.setText(nNum);
		
		viewHolder.SetFav(channel.isFav());

		// Exact string match on the title; getTitle must not return null here.
		if (channel.getTitle().equals("环球购物")) {
			viewHolder.hqIcon.setVisibility(View.VISIBLE);	
			// loadImage does not notify, so rows bound before the bitmap arrived pick it up only
			// when they are next bound.
			if (m_bitmap != null) {
				viewHolder.hqIcon.setImageBitmap(m_bitmap);
			}
		}else {
			viewHolder.hqIcon.setVisibility(View.INVISIBLE);
		}
		
		// The background is applied on every bind, so it overrides any change made to a recycled
		// row.
		convertView.setBackgroundResource(R.drawable.live_channel_list_item_bg);

		return convertView;
	}

	static class ViewHolder{
		ImageView imgFav;
		ImageView imgSharp;
		ImageView hqIcon;
		TextView txtName;
		TextView txtNum;

		public void SetFav(boolean bFav){
			int visi=bFav?View.VISIBLE:View.INVISIBLE;
			Integer favTag=(Integer)imgFav.getTag();
			if(imgFav.getTag()==null||favTag!=visi){
				imgFav.setVisibility(visi);
				// visi is autoboxed, so the cast in the getTag read above always sees an Integer.
				imgFav.setTag(visi);
			}
		}
	}
	@Override
	public void loadImage(Bitmap bitmap, String url) {
		// Only the callback for the "HQITEM" key is kept; other keys are ignored.
		if (url.equals("HQITEM"))
			m_bitmap = bitmap;
	}
}
