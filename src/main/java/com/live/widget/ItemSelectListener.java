/*
 * Handles a click in ChannelListPopup's category list. The first category shows the channel list
 * with favControlLayout and loads its channels. The last category goes to showCategory only if it
 * has channels; otherwise it shows an empty channel area without favControlLayout. Every other
 * position goes straight to showCategory.
 */
package com.live.widget;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ItemSelectListener
  implements AdapterView.OnItemClickListener
{
    final ChannelListPopup owner;
  ItemSelectListener(ChannelListPopup owner)
  {
      this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
      ArrayList data;

	  if (position == 0)
      {
		  data = owner.dataManager.getChannels(position);
		  owner.channelListView.setVisibility(View.VISIBLE);
		  owner.mironoPanel.setVisibility(View.GONE);
		  owner.channelLayout.setVisibility(View.VISIBLE);
		  owner.channelListAdapter.setChannels(data);
		  owner.favControlLayout.setVisibility(View.VISIBLE);
		  owner.channelListAdapter.setChannels(data);
		  owner.showCategory(position, 0, true);
      } else if (position == owner.categoryAdapter.getCount() - 1)
      {
    	  data = owner.dataManager.getChannels(position);
		  owner.channelListAdapter.setChannels(data);

		  // A null or empty list skips showCategory, so the channel area stays visible but empty
		  // instead.
		  if ((data != null) && (data.size() != 0))
		  {
			  System.out.println("else");
			  owner.showCategory(position, 0, true);
		  }
		  else
		  {
			  owner.mironoPanel.setVisibility(View.GONE);
			  owner.channelLayout.setVisibility(View.VISIBLE);
			  owner.favControlLayout.setVisibility(View.GONE);
			  System.out.println("1111111");
		  }
      }
      else
    	  owner.showCategory(position, 0, true);
  }
}
