/*
 * Supplies channel rows to a list and reuses each row's views through a ChannelViewHolder stored
 * in the view's tag. The constructor asks for a badge image asynchronously, and onBitmapLoaded
 * stores it. The callback does not refresh the list, so only rows bound after the image arrives
 * show it. Each row's favourite marker follows the channel's isEnabled value.
 */
package com.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.model.ChannelInfo;
import com.live.util.BitmapCallback;
import com.live.util.ImageLoader2;
import com.privinor.livetv.R;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter implements BitmapCallback {
	private Context context;
	private ArrayList channels;
	private Bitmap hqBadge;
	private ImageLoader2 imageLoader;

	/**
	 * Leaves context and the image loader unset.
	 */
	public ChannelAdapter() {

	}

	public ChannelAdapter(Context context) {
		this.context = context;
		// The drawable is passed to the loader when it is created; the badge is keyed "HQITEM" so
		// the callback can tell it apart.
		imageLoader = ImageLoader2.init(context, R.drawable.hqitem);
		imageLoader.loadBitmap("HQITEM",
				"http://download.tvservice.example:8081/hqitem.png", this);
	}

	public void setChannels(ArrayList channels) {
		// A null list is replaced by an empty one, so getCount reports zero rows.
		if (channels == null) {
			channels = new ArrayList();
		}
		this.channels = channels;
		notifyDataSetChanged();
		return;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (channels != null) {
			count = channels.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check here, so position must be below getCount.
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder holder;
		// A row is inflated only when no recycled view is passed in; otherwise the holder kept in
		// the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_list_item, parent, false);
			holder = new ChannelViewHolder();
			holder.favIcon = (ImageView) convertView
					.findViewById(R.id.live_channellist_item_fav_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.live_channellist_item_name_txt);
			holder.nameText.setTypeface(MyApp.typeface);
			holder.numText = (TextView) convertView
					.findViewById(R.id.live_channellist_item_num_txt);
			holder.numText.setTypeface(MyApp.typeface);
			holder.hqIcon = (ImageView) convertView
					.findViewById(R.id.live_channellist_item_hq);
			convertView.setTag(holder);
		} else {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		ChannelInfo channel = (ChannelInfo) channels.get(position);
		holder.nameText.setText(channel.getId());
		// The second text view shows the value returned by getLogoUrl.
		String num = channel.getLogoUrl();
		holder.numText.setText(num);
		//用每个电视台的isEnabled方法设置收藏标记
		holder.setFavVisible(channel.isEnabled());
		// Only this one channel id shows the badge. Other rows hide it explicitly, because a
		// recycled view may still be showing it.
		if (channel.getId().equals("环球购物"))
        {
            holder.hqIcon.setVisibility(View.VISIBLE);
            if (hqBadge != null) {
                holder.hqIcon.setImageBitmap(hqBadge);
            }
        } else {
            holder.hqIcon.setVisibility(View.INVISIBLE);
        }
        convertView.setBackgroundResource(R.drawable.live_channel_list_item_bg);
		return convertView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String key) {
		if (key.equals("HQITEM")) {
			hqBadge = bitmap;
		}
	}
}
