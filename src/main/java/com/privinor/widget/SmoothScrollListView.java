/*
 * A ListView that restyles its selected row by focus state and, on D-pad up and down, works out
 * its own scroll distances before the normal key handling runs. onLayout caches the list and row
 * heights that onKeyDown uses. onKeyDown reads the visible range and selected row, starts a
 * Scroller or calls smoothScrollBy, records the direction in scrollState, and then hands the key
 * to ListView. onFocusChanged stores the focus and redraws, and onDraw picks the row background
 * from hasFocus, itemFocused and needMark. The selection setters set itemFocused, and a
 * KeyEventListener can consume keys before any of this runs.
 */
package com.privinor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.privinor.livetv.R;

import java.lang.reflect.Method;

public class SmoothScrollListView extends ListView {

	/**
	 * Lets an outside handler see each key event first; returning true stops the list from
	 * handling that event at all.
	 */
	public interface KeyEventListener{
		public boolean dispatchKeyEvent(KeyEvent event);
	}
	
	private Context mContext;
	/**
	 * Height of one row in pixels, taken from the first child on the first layout that has
	 * children and not updated afterwards; every step distance assumes all rows share it.
	 */
	private int mChildHeight;
	private static final int SCROLL_DURATION = 400;
	private static final byte SCROLL_UP = 0;
	private static final byte SCROLL_DOWN = 1;
	/**
	 * SCROLL_DOWN marks the jump to the last item, SCROLL_SELECTION marks the first-row alignment
	 * at the top, and SCROLL_UP marks every other key-driven scroll.
	 */
	private static final byte SCROLL_SELECTION = 2;
	/**
	 * Takes the startScroll targets computed in onKeyDown, and in onDraw a final Y equal to the
	 * selected row's top.
	 */
	private Scroller mScroller;
	private int mTop;
	private int mHeight;
	private boolean hasMeasured = false;

	private Method mPageScroll_Method;
	private Method mArrowScroll_Method;
	private boolean hasFocus;
	private boolean itemFocused;
	
	private KeyEventListener eventListener;
	/**
	 * True styles the whole selected row; false styles only its recom_layout child, and only if
	 * that child exists.
	 */
	private boolean needMark = true; 
	
	public SmoothScrollListView(Context context) {
		super(context);
		init(context);
	}

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmoothScrollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mScroller = new Scroller(mContext);
		this.setVerticalFadingEdgeEnabled(false);
		initReflect();
	}

	/**
	 * Looks up the non-public ListView methods pageScroll and arrowScrollImpl and makes them
	 * callable; if a lookup fails, the stack trace is printed and that field and any later one
	 * stay null.
	 */
	private void initReflect() {
		try {
			mPageScroll_Method = ListView.class.getDeclaredMethod("pageScroll",
					int.class);
			mArrowScroll_Method = ListView.class.getDeclaredMethod(
					"arrowScrollImpl", int.class);
			mPageScroll_Method.setAccessible(true);
			mArrowScroll_Method.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Direction of the last key-driven scroll; the edge branches in onKeyDown skip their extra
	 * smoothScrollBy when it is SCROLL_DOWN, and the last-item jump runs only while it is
	 * SCROLL_UP.
	 */
	private byte scrollState = SCROLL_UP;

	private void itemFocus(){
		itemFocused = true;
	}
	private void setScroller(int newY)
	{
		mScroller.setFinalY(newY);
	}
	
	private void setTmpSelection(int postion) {
	}

	public int getItemNum() {
		return this.getChildCount();
	}
	@Override
	protected void onDraw(Canvas canvas){
		if(!hasFocus || getSelectedView() == null)
		{
			//失去焦点
			View itemView = getSelectedView();
			if (itemView != null) {
					if (needMark) {
						itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.channel_select));
					} else {
						RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.recom_layout);
						if (layout != null) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recom_list_item_nofocus_bg));
						}
					}
			}
		}else if(itemFocused)
		{
			//获得焦点
			setScroller(getSelectedView().getTop());
			View itemView = getSelectedView();
			if (itemView != null) {
					if (needMark) {
						itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_channel_list_item_bg));
					} else {
						RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.recom_layout);
						if (layout != null) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.recom_list_item_focus_bg));
						}
					}
			}
		}
	}
	/**
	 * Stores the focus for onDraw and redraws only when a selected row exists, so its background
	 * switches at once.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		hasFocus = gainFocus;
		if(getChildCount() > 0 && getSelectedView() != null)
		{
			invalidate();
		}
	}

	/**
	 * Every branch ends in super.onKeyDown, so ListView still moves the selection after these
	 * distances are set up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View selectedView = getSelectedView();
		int last = getLastVisiblePosition();
		int first = getFirstVisiblePosition();
		int position = getSelectedItemPosition();
		if(selectedView != null)
		{
			switch (keyCode) {
			
			case KeyEvent.KEYCODE_DPAD_UP:
				// Selection is at least two rows below the first visible one, so it steps by one
				// row plus a divider; for example, 60 px rows with 2 px dividers give a delta of
				// 62.
				if(position > first + 1)
				{
					//普通向上滚动一项,距离为一个条目的高度+分割线
					mTop = selectedView.getTop() + mChildHeight + getDividerHeight();
					mScroller.startScroll(0, selectedView.getTop(), 0, mTop - selectedView.getTop(), SCROLL_DURATION);
					scrollState = SCROLL_UP;
					
				}else if(position == first + 1)
				{

					// Extra jump of nearly a screen toward the top: with a 500 px list, 60 px
					// rows, 2 px dividers and no fading edge (disabled in init), mTop = 500 - 60 -
					// 0 - 4 - 2 = 434, so the list scrolls by -434.
					if(scrollState != SCROLL_DOWN)
					{
						//scrollState不是SCROLL_DOWN,执行一次向上滚动一项+边沿,但是selection项不滚动
						mTop = mHeight - mChildHeight - getVerticalFadingEdgeLength()- getDividerHeight() * 2 - 2;
						smoothScrollBy(-mTop, SCROLL_DURATION);
					}
					//可见项数
					int visiableNum = last - first;
					//到底还有多少项未显示
					int removedNum = getAdapter().getCount() - 1 - last;
					//防止截断
					int offset = mChildHeight - mHeight % (mChildHeight + getDividerHeight());
					//向上滚动一项
					int dis = selectedView.getBottom();
					
					// Fewer rows remain below than are visible, so it aims at the visible child at
					// index visible count minus remaining rows; first 2, last 9 and 12 items give
					// 7 and 2, so child 5, and a full list height is subtracted once the selection
					// reaches the bottom.
					if(removedNum < visiableNum)
					{
						dis = getChildAt(visiableNum - removedNum).getTop() - selectedView.getTop() - offset;
						if(selectedView.getBottom() + getDividerHeight() * 2>= mHeight)
						{
							//选中项到达底部时再减去一屏
							dis -= mHeight;
						}
					}
					mScroller.startScroll(0, selectedView.getBottom(), 0, dis, SCROLL_DURATION);
					scrollState = SCROLL_UP;
				
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// The last adapter item is visible and the selection is one row above it, so it
				// scrolls toward that row and leaves out the offset if the row would end below the
				// list; it marks SCROLL_DOWN and skips the branches below.
				if(last == getAdapter().getCount() - 1 && position == last - 1 && scrollState == SCROLL_UP)
				{
					//最后一个可见项为最后一项
					selectedView = getChildAt(last - first);
					int offset = mChildHeight - mHeight % (mChildHeight + getDividerHeight());
					int dis = selectedView.getTop() - getSelectedView().getTop() - offset;
					if(selectedView.getTop() + mChildHeight > mHeight)
					{
						//若最后一项被遮挡,则滚动至最后一项
						dis = selectedView.getTop() - getSelectedView().getTop();
					}
					mScroller.startScroll(0, getSelectedView().getTop(), 0, dis, SCROLL_DURATION);
					scrollState = SCROLL_DOWN;
					break;
				}
				if(position < last -1)
				{
					//普通滚动一项
					mTop = selectedView.getTop() + mChildHeight + getDividerHeight();
					mScroller.startScroll(0, selectedView.getTop(), 0, mTop - selectedView.getTop(), SCROLL_DURATION);
					scrollState = SCROLL_UP;
				}else if(position == last -1)
				{
					// Same near-screen jump as the up key but by +mTop, with a 1 px margin instead
					// of 2 px.
					if(scrollState != SCROLL_DOWN)
					{
						//scrollState不是SCROLL_DOWN,执行一次向下滚动一项+边沿,但是selection不滚动
						mTop = mHeight - mChildHeight - getVerticalFadingEdgeLength() - getDividerHeight() * 2 - 1;
						smoothScrollBy(mTop, SCROLL_DURATION);
					}
					//可见项数
					int visiableNum = last - first;
					//到底还有多少项未显示
					int removedNum = getAdapter().getCount() - 1 - last;
					//防止截断
					int offset = mChildHeight - mHeight % (mChildHeight + getDividerHeight());
					// Without a closer target, the distance only cancels the selected row's top.
					int dis = -selectedView.getTop();
					if(removedNum < visiableNum)
					{
						dis = getChildAt(visiableNum - removedNum).getTop() - selectedView.getTop() - offset;
						if(selectedView.getBottom() + getDividerHeight() * 2>= mHeight)
						{
							//选中项到达底部时再减去一屏
							dis -= mHeight;
						}
						
					}
					mScroller.startScroll(0, selectedView.getTop(), 0, dis, SCROLL_DURATION);
					scrollState = SCROLL_UP;
				
				}else if(position == first + 1)
				{
					// Reached only when position is not below last, since the branches above cover
					// the rest; position 1 here means the first visible row is item 0, so the
					// delta only cancels the row's top and scrollState becomes SCROLL_SELECTION.
					if(position == 1)
					{
						//第一个可见项为ListView首项,防止selection项移动,故只清除边沿的高度
						mScroller.startScroll(0,selectedView.getTop(), 0, -selectedView.getTop(), SCROLL_DURATION);
						scrollState = SCROLL_SELECTION;
						break;
					}
					//滚动边沿+一项
					mTop = mHeight - mChildHeight - getVerticalFadingEdgeLength() - getDividerHeight() * 2 - 1;
					smoothScrollBy(-mTop, SCROLL_DURATION);
					int visiableNum = last - first;
					// Rows scrolled off the top equal first; when there are fewer of them than
					// visible rows, the target is that many row steps, for example first 3 with 62
					// px steps gives 186 minus the row's top.
					int removedNum = first;
					int dis = mTop - selectedView.getTop();
					if(removedNum < visiableNum)
					{
						dis = (mChildHeight + getDividerHeight()) * removedNum - selectedView.getTop();
					}
					mScroller.startScroll(0, selectedView.getTop(), 0, dis, SCROLL_DURATION);
					scrollState = SCROLL_UP;
					
				}else if(position > first)
				{
					//滚动一项
					mTop = selectedView.getTop() - mChildHeight - getDividerHeight();
					mScroller.startScroll(0, selectedView.getTop(), 0, mTop - selectedView.getTop(), SCROLL_DURATION);
					scrollState = SCROLL_UP;
				}				
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// mHeight follows every layout, but mChildHeight is read only once, after children first
		// exist.
		mHeight = getHeight();
		if (getChildCount() > 0 && !hasMeasured) {
			mChildHeight = getChildAt(0).getHeight();
			hasMeasured = true;
		}
	}

	/**
	 * Selects row 0 for every new adapter, which also sets itemFocused through setSelection.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setMSelection(0);
	}
	
    public void setMSelection(int paramInt)
    {
      setTmpSelection(paramInt);
      setSelection(paramInt);
    }

	/**
	 * Each selection setter below also marks itemFocused so that onDraw applies the focused
	 * background.
	 */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		itemFocus();
	}
	
	@Override
	public void setItemChecked(int position, boolean value) {
		super.setItemChecked(position, value);
		itemFocus();
	}
	
	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(position, y);
		itemFocus();
	}
	public void setEventListener(KeyEventListener listener){
		eventListener = listener;
	}
	
	/**
	 * When the listener returns true, the ListView, and so onKeyDown, never receives the event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if(eventListener != null)
		{
			result = eventListener.dispatchKeyEvent(event);
		}
		if(!result)
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	public void setNeedMark(boolean is){
		needMark = is;
	}
	/**
	 * Sets the selected row's background right away, with transparent_bg for true and the drawable
	 * onDraw uses for a focused row for false; the next onDraw may replace it.
	 */
	public void showSelectBg(boolean isShow){
		View itemView = getSelectedView();
		if (itemView != null) {
			itemView.setBackgroundDrawable(getResources().getDrawable(isShow ? R.drawable.transparent_bg : R.drawable.live_channel_list_item_bg));
		}
	}
}
