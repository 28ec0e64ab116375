/*
 * Click handler bound to one grid item. It prints the item's position, asks the scroll layout to
 * open the item by id, then reports the position and name to AnalyticsUtils.
 */
package com.live.widget;

import android.view.View;

import com.live.util.AnalyticsUtils;

class ItemClickListener
  implements View.OnClickListener
{
    final MironoTVScrollLayout scrollLayout;
    final String itemId;
    final int pos;
    final String itemName;

    ItemClickListener(MironoTVScrollLayout scrollLayout, int pos, String itemId, String itemName)
    {
        this.scrollLayout = scrollLayout;
        this.pos = pos;
        this.itemId = itemId;
        this.itemName = itemName;
    }

    @Override
    public void onClick(View view)
    {
        System.out.println(" ==== press " + pos);
        scrollLayout.openFilm(itemId);
        AnalyticsUtils.reportFilmClick(scrollLayout.context, pos, itemName);
    }
}
