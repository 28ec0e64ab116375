/*
 * A click on the panel hides the channel list, shows the left arrow and focuses the scroll
 * layout's first item.
 */
package com.live.widget;

import android.view.View;

class PanelClickListener
  implements View.OnClickListener
{
  PanelClickListener(ChannelListPopup listPopup)
  {
      this.owner = listPopup;
  }
  final ChannelListPopup owner;

  @Override
  public void onClick(View view)
  {
      owner.hideChannelList();
      owner.leftArrow.setVisibility(0);
      owner.scrollLayout.focusFirstItem();
  }
}
