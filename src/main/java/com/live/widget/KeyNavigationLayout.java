/*
 * A LinearLayout that intercepts D-pad key-down events for ChannelListPopup and moves focus
 * between the category list, the voolItemLayout header and the panel that holds the scroll
 * layout's items. owner.focusState is set to 1 when the panel takes focus and to 0 when focus
 * returns to the header; leftArrow is shown and hidden at the same points. handleUp and handleDown
 * return a three-way code that dispatchKeyEvent maps to consumed, not consumed or default
 * dispatch. owner.anchorIndex counts consecutive key-down events and is reset by any other action.
 */
package com.live.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privinor.livetv.R;

class KeyNavigationLayout
  extends LinearLayout
{
  public KeyNavigationLayout(ChannelListPopup owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  final ChannelListPopup owner;
  /**
   * Sends focus back to from with the given background. It makes both to and the category list
   * unfocusable so the focus search cannot land there, then sets focusState to 0.
   */
  public void switchFocus(ViewGroup from, ViewGroup to, int fromBg)
  {
      from.setBackgroundResource(fromBg);
      from.setFocusable(true);
      from.requestFocus();
      owner.categoryListView.setFocusable(false);
      to.clearFocus();
      to.setFocusable(false);
      owner.focusState = 0;
      // 8 is View.GONE and 0 is View.VISIBLE, here and in the other setVisibility calls.
      owner.leftArrow.setVisibility(8);
  }

  private void moveLeft()
  {
      // Left steps the selection through updateFocus with -1 only when focusState is not 0; at 0
      // the key is consumed with no effect.
      if (owner.focusState != 0)
        owner.updateFocus(owner.selectedCategory, -1, false);
  }

  private void moveRight()
  {
    // Right from the header enters the panel: with data loaded, focus goes to the first item;
    // otherwise it goes to the refresh button if that is shown. If neither holds, the key is
    // consumed and focus stays on the header.
    if (owner.voolItemLayout.hasFocus())
    {
      if (owner.scrollLayout.isDataLoaded())
      {
        owner.voolItemLayout.setBackgroundResource(R.drawable.channel_select);
        owner.voolItemLayout.setFocusable(false);
        owner.categoryListView.setFocusable(false);
        owner.mironoPanel.setFocusable(true);
        owner.mironoPanel.requestFocus();
        // focusState 1 records that the panel now holds focus, and leftArrow is made visible to
        // match.
        owner.focusState = 1;
        owner.leftArrow.setVisibility(0);
        owner.scrollLayout.focusFirstItem();
      }
      else if (owner.scrollLayout.isRefreshBtnShown())
      {
        owner.voolItemLayout.setBackgroundResource(R.drawable.channel_select);
        owner.voolItemLayout.setFocusable(false);
        owner.mironoPanel.setFocusable(true);
        owner.mironoPanel.requestFocus();
        owner.focusState = 1;
        owner.leftArrow.setVisibility(0);
        owner.scrollLayout.focusRefreshButton();
      }
    }
    else
    {
      // From anywhere outside the header and panel, right steps the selected category through
      // updateFocus with +1.
      owner.updateFocus(owner.selectedCategory, 1, false);
    }
  }

  // Returns 1 when the key is consumed, 0 when it is not, -1 to pass it to the default handling.
  private int handleUp(KeyEvent event)
  {
    int result = 1;

    // Up on the first category leaves the list for voolItemLayout: the list gives up focus and
    // focusability, and the channel list is hidden.
    if ((owner.categoryListView.hasFocus()) && (owner.categoryListView.getSelectedItemPosition() == 0))
    {
      owner.categoryListView.clearFocus();
      owner.categoryListView.setNeedMark(false);
      owner.categoryListView.setSelectedBackground(true);
      owner.categoryListView.setFocusable(false);
      owner.voolItemLayout.setFocusable(true);
      owner.voolItemLayout.requestFocus();
      owner.hideChannelList();
    }
    else
    {
      // Up from the header enters the category list from the bottom. If the last category is
      // already selected, its channels are slid in and loaded at once. Otherwise the selection
      // jumps to the last row with animateTranslateY(false).
      if (owner.voolItemLayout.hasFocus())
      {
        owner.categoryListView.setNeedMark(true);
        owner.categoryListView.setSelectedBackground(true);
        owner.categoryListView.setFocusable(true);
        if (owner.categoryListView.getSelectedItemPosition() == owner.categoryListView.getCount() - 1)
        {
          owner.mironoPanel.setVisibility(View.GONE);
          owner.channelLayout.setVisibility(View.VISIBLE);
          owner.channelListView.setVisibility(View.VISIBLE);
          owner.animateSlideIn(owner.channelLayout);
          owner.categoryListView.requestFocus();
          owner.loadChannels(owner.categoryListView.getCount() - 1);
          return result;
        }
        else
        {
          owner.categoryListView.setSelection(owner.categoryListView.getCount() - 1);
          owner.animateTranslateY(false, owner.categoryListView);
        }
      }
      else if (owner.mironoPanel.hasFocus())
      {
        // From the panel, up returns to the header only while the scroll layout has no data,
        // resetting focusState to 0. With data loaded it returns -1, so the key falls to default
        // dispatch among the panel's own views.
        if (!owner.scrollLayout.isDataLoaded())
        {
          owner.voolItemLayout.setBackgroundResource(R.drawable.recom_title_bg);
          owner.voolItemLayout.setFocusable(true);
          owner.voolItemLayout.requestFocus();
          owner.categoryListView.setFocusable(false);
          owner.mironoPanel.clearFocus();
          owner.mironoPanel.setFocusable(false);
          owner.focusState = 0;
          owner.leftArrow.setVisibility(8);
          return result;
        }
        else
          return -1;
      }

      // pendingRefresh is cleared on every up that gets this far, before either the wrap or the
      // normal dispatch.
      owner.pendingRefresh = false;
      // At the first channel, up wraps to the last channel. In the last category the key is
      // consumed without moving. Lists of more than 11 channels also run the translate animation;
      // shorter ones only change the selection.
      if (owner.channelListView != null && owner.channelListView.hasFocus() && owner.channelListView.getSelectedItemPosition() == 0)
      {
        if (owner.selectedCategory != owner.categoryAdapter.getCount() - 1)
        {
          owner.channelListView.setSelection(owner.channelListView.getCount() - 1);
          if(owner.channelListView.getCount() > 11)
            owner.animateTranslateY(false, owner.channelListView);
        }
      }
      else
      {
        // The event first goes through normal LinearLayout dispatch, then updateFocus resyncs with
        // direction 0. If nothing consumed the key, the result is 0, which dispatchKeyEvent
        // returns as false.
        boolean ret = super.dispatchKeyEvent(event);
        owner.updateFocus(owner.selectedCategory, 0, false);
        if(!ret )
          result = 0;
      }
    }

    return result;
  }

  // Returns 1 when the key is consumed, 0 when it is not, -1 to pass it to the default handling.
  private int handleDown(KeyEvent event)
  {
    int result = 1;

    // Down on the last category wraps out of the list to voolItemLayout, the counterpart of up on
    // the first category.
    if ((owner.categoryListView.hasFocus()) && (owner.categoryListView.getSelectedItemPosition() == owner.categoryListView.getCount() - 1))
    {
      owner.categoryListView.clearFocus();
      owner.categoryListView.setNeedMark(false);
      owner.categoryListView.setSelectedBackground(true);
      owner.categoryListView.setFocusable(false);
      owner.hideChannelList();
      owner.voolItemLayout.setFocusable(true);
      owner.voolItemLayout.requestFocus();
    }
    else
    {
      if (owner.voolItemLayout.hasFocus())
      {
        // anchorIndex is 1 on a fresh press and 2, 3 and so on while the key auto-repeats. A held
        // down key therefore cannot carry focus from the header into the list; only a new press
        // does.
        if (owner.anchorIndex > 1)
          return result;
        owner.categoryListView.setNeedMark(true);
        owner.categoryListView.setSelectedBackground(true);
        owner.categoryListView.setFocusable(true);
        owner.voolItemLayout.setFocusable(false);
        // If the first category is already selected, its channels are slid in and loaded.
        // Otherwise the selection jumps to row 0 and favControlLayout is shown.
        if (owner.categoryListView.getSelectedItemPosition() == 0)
        {
          owner.mironoPanel.setVisibility(View.GONE);
          owner.channelLayout.setVisibility(View.VISIBLE);
          owner.channelListView.setVisibility(View.VISIBLE);
          owner.animateSlideIn(owner.channelLayout);
          owner.categoryListView.requestFocus();
          owner.loadChannels(0);
          return result;
        }
        else
        {
          owner.categoryListView.setSelection(0);
          owner.animateTranslateY(true, owner.categoryListView);
          owner.favControlLayout.setVisibility(View.VISIBLE);
        }
      }
      else if (owner.mironoPanel.hasFocus())
      {
        // As with up, the panel hands focus back to the header only when no data is loaded;
        // otherwise -1 asks for default dispatch.
        if (!owner.scrollLayout.isDataLoaded())
        {
          owner.voolItemLayout.setBackgroundResource(R.drawable.recom_title_bg);
          owner.voolItemLayout.setFocusable(true);
          owner.voolItemLayout.requestFocus();
          owner.categoryListView.setFocusable(false);
          owner.mironoPanel.clearFocus();
          owner.mironoPanel.setFocusable(false);
          owner.focusState = 0;
          owner.leftArrow.setVisibility(8);
          return result;
        }
        else
          return -1;
      }

      owner.pendingRefresh = false;
      // At the last channel, down wraps to the first channel unless the last category is selected,
      // with the same 11-item threshold for the animation.
      if (owner.channelListView != null && owner.channelListView.hasFocus() && owner.channelListView.getSelectedItemPosition() == owner.channelListView.getCount() - 1)
      {
        if (owner.selectedCategory != owner.categoryAdapter.getCount() - 1)
        {
          owner.channelListView.setSelection(0);

          if(owner.channelListView.getCount() > 11)
            owner.animateTranslateY(true, owner.channelListView);
        }
      }
      else
      {
        boolean ret = super.dispatchKeyEvent(event);

        owner.updateFocus(owner.selectedCategory, 0, false);
        if(!ret )
          result = 0;
      }
    }

    return result;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean result = true;
    // Only key-down events are handled here. Any other action, such as a key release, resets
    // anchorIndex and goes to default dispatch, which ends a held-key run.
    if (event.getAction() == KeyEvent.ACTION_DOWN)
    {
      // The counter is bumped before any branch, so handleDown sees 1 on a first press.
      owner.anchorIndex++;
      int keyCode = event.getKeyCode();

      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
          // On the panel, left leaves for the header only when isFirstRowFocus is true or the
          // refresh button is shown. Elsewhere, default dispatch moves focus within the panel.
          if (owner.mironoPanel.hasFocus())
          {
              if ((this.owner.scrollLayout.isFirstRowFocus()) || (this.owner.scrollLayout.isRefreshBtnShown()))
                switchFocus(owner.voolItemLayout, owner.mironoPanel, R.drawable.recom_title_bg);
              else
                return super.dispatchKeyEvent(event);
          }
          else
          {
            moveLeft();
          }
        return result;
      }

    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
    {
      // With focusState 2, right is consumed and ignored. On the panel it uses default dispatch;
      // anywhere else it goes to moveRight.
      if (owner.focusState != 2)
        if (owner.mironoPanel.hasFocus())
          return super.dispatchKeyEvent(event);
        else
          moveRight();
      return result;
    }

    if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
    {
      // A result of 0 returns false so other handlers may take the key, and 1 reports it consumed.
      // -1 breaks out to the default dispatch at the end; down below uses the same mapping.
      switch(handleUp(event))
      {
        case 0: return false;
        case 1: return result;
        case -1:
        default: break;
      }
    }

    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
    {
      switch(handleDown(event))
      {
        case 0: return false;
        case 1: return result;
        case -1:
        default: break;
      }
    }

    }

    else owner.anchorIndex = 0;

    // Reached by non-down actions, by keys other than the four arrows, and by a -1 result from
    // handleUp or handleDown.
    result = super.dispatchKeyEvent(event);
    return result;
  }
}
