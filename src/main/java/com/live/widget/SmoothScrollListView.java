/*
 * A ListView for D-pad navigation that works out scroll distances before each up or down key and,
 * near the visible edges, pages the list with smoothScrollBy. It also recolours the selected row
 * according to focus. onLayout captures the list and row heights that the key arithmetic uses.
 * scrollState carries the direction of the last move into the next key press. The selection
 * setters set scrollPending, which onDraw reads. Key events reach an optional KeyEventHandler
 * first and go to ListView only if the handler does not consume them.
 */
package com.live.widget;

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

	private Context context;
	/**
	 * Refreshed on every layout; it stays 0 until the first layout, so key arithmetic before then
	 * uses 0.
	 */
	private int listHeight;
	/**
	 * Taken from the first child at the first layout that has children and never measured again,
	 * so every row is assumed to be this height.
	 */
	private int itemHeight;
	private int scrollTarget;

	private boolean itemHeightKnown = false;
	/**
	 * BottomScroll is set only when DPAD_DOWN lands next to the last adapter item; while it holds,
	 * both edge branches skip their page-sized smoothScrollBy.
	 */
	private byte scrollState = TopScroll;
	private final static byte TopScroll = 0;
	private final static byte BottomScroll = 1;
	private final static byte TopSmoothScroll = 2;

	/**
	 * Records the start and distance of each planned move.
	 */
	private Scroller scroller;
	private KeyEventHandler eventListener;// gets key events before the list handles them

	private boolean hasFocus;
	/**
	 * Found by reflection; if the lookup throws, any handle not yet assigned stays null and
	 * setAccessible is not called on either.
	 */
	private Method pageScrollMethod;
	private Method arrowScrollMethod;
	/**
	 * Every selection setter sets this and nothing here clears it, so after the first selection
	 * onDraw applies the focused drawable whenever the list has focus.
	 */
	private boolean scrollPending;
	/**
	 * True paints the whole selected row; false paints only its recom_layout child.
	 */
	private boolean needMark = true;

	public SmoothScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SmoothScrollListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Every constructor ends here. With fading edges off, getVerticalFadingEdgeLength returns 0 in
	 * the key arithmetic.
	 */
	private void initView(Context context) {
		this.context = context;
		scroller = new Scroller(this.context);
		setVerticalFadingEdgeEnabled(false);
		findScrollMethods();
	}

	private void findScrollMethods() {
		try {
			pageScrollMethod = ListView.class.getDeclaredMethod("pageScroll", int.class);
			arrowScrollMethod = ListView.class.getDeclaredMethod("arrowScrollImpl", int.class);
			pageScrollMethod.setAccessible(true);
			arrowScrollMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void requestScroll() {
		scrollPending = true;
	}

	private void setScroller(int positionTop) {
		scroller.setFinalY(positionTop);
	}

	private void setTmpSelection(int position) {
	}

	/**
	 * Counts the child views currently laid out, not the adapter items.
	 */
	public int getItemNum() {
		return getChildCount();
	}

	/**
	 * Only recolours the selected row: focused with a pending scroll gives the focus drawable,
	 * unfocused gives the plain selection drawable, and focused without scrollPending changes
	 * nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (hasFocus && (getSelectedView() != null)) {
			if (scrollPending) {
				setScroller(getSelectedView().getTop());
				View view = getSelectedView();
				if (view != null) {
					if (needMark) {
						view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.live_channel_list_item_bg));
					} else {
						// Rows without a recom_layout child keep their background.
						RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.recom_layout);
						if (layout != null) {
							layout.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.recom_list_item_focus_bg));
						}
					}
				}
			}
		} else {
			View view = getSelectedView();
			if (view != null) {
				if (needMark) {
					view.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.channel_select));
				} else {
					RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.recom_layout);
					if (layout != null) {
						layout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.recom_list_item_nofocus_bg));
					}
				}
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		hasFocus = gainFocus;

		// Redraws so that onDraw swaps the selected row's drawable for the new focus state.
		if ((getChildCount() > 0) && (getSelectedView() != null)) {
			invalidate();
		}
	}

	/**
	 * Positions are read before super.onKeyDown moves the selection, so currentPos is the row
	 * being left.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View sv = getSelectedView();
		int bottomPos = this.getLastVisiblePosition();
		int topPos = this.getFirstVisiblePosition();
		int currentPos = this.getSelectedItemPosition();

		if (sv != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: {
				int renderedSpan;
				int positionSpan;
				int smoothScrollAdjustment;
				// Two or more rows below the first visible row means a one-row move: with
				// itemHeight 60 and divider 2 the distance is 62.
				if (currentPos > topPos + 1) {
					scrollTarget = sv.getTop() + itemHeight + getDividerHeight();
					scroller.startScroll(0, sv.getTop(), 0, scrollTarget - sv.getTop(), 400);
					scrollState = TopScroll;
				} else if (currentPos == topPos + 1) {
					if (scrollState != BottomScroll) {
						scrollTarget = listHeight - itemHeight - getVerticalFadingEdgeLength() - (getDividerHeight() * 2) - 2;
						smoothScrollBy(-1 * scrollTarget, 400);
					}

					positionSpan = bottomPos - topPos;
					renderedSpan = this.getAdapter().getCount() - 1 - bottomPos;
					// Row height minus what is left of the list height after whole rows: 600 % 62
					// = 42, so 60 - 42 = 18.
					smoothScrollAdjustment = (itemHeight) - (listHeight % (itemHeight + getDividerHeight()));

					scrollTarget = sv.getBottom();

					// 如果renderedSpan值小于positionSpan就说明显示的Item个数不足
					if (renderedSpan < positionSpan) {
						scrollTarget = getChildAt(positionSpan - renderedSpan).getTop() - sv.getTop() - smoothScrollAdjustment;
						// When the selected row's bottom plus two dividers reaches the list
						// height, the target is reduced by a further listHeight.
						if (sv.getBottom() + (getDividerHeight() * 2) >= listHeight) {
							scrollTarget = scrollTarget - listHeight;
						}

					}

					scroller.startScroll(0, sv.getBottom(), 0, scrollTarget, 400);
					scrollState = TopScroll;
				}
				break;
			}

			case KeyEvent.KEYCODE_DPAD_DOWN: {
				// Stepping onto the last adapter item from the row above it, when the previous
				// move was toward the top.
				if ((bottomPos == getAdapter().getCount() - 1)
						&& (currentPos == bottomPos - 1)
						&& (scrollState == TopScroll)) {
					// Child indices count from the first visible position.
					View bottomView = getChildAt(bottomPos - topPos);
					int smoothScrollAdjustment = (itemHeight) - (listHeight % (itemHeight + getDividerHeight()));
					int bottomViewNewTop = (bottomView.getTop() - sv.getTop() - smoothScrollAdjustment);

					// If the last row extends past the list's bottom, the adjustment is dropped
					// and the distance is the plain gap between the two tops.
					if ((bottomView.getTop() + itemHeight) > listHeight) {
						bottomViewNewTop = bottomView.getTop()
								- sv.getTop();
					}

					scroller.startScroll(0, sv.getTop(), 0, bottomViewNewTop, 400);
					scrollState = BottomScroll;
				} else if (currentPos < bottomPos - 1) {
					scrollTarget = sv.getTop() + itemHeight + getDividerHeight();
					scroller.startScroll(0, sv.getTop(), 0, scrollTarget - sv.getTop(), 400);
					scrollState = TopScroll;
				} else if (currentPos == bottomPos - 1) {
					if (scrollState != BottomScroll) {
						scrollTarget = listHeight - itemHeight - getVerticalFadingEdgeLength() - (getDividerHeight() * 2) - 1;
						smoothScrollBy(scrollTarget, 400);
					}
					int positionSpan = bottomPos - topPos;
					int renderedSpan = this.getAdapter().getCount() - 1 - bottomPos;
					int smoothScrollAdjustment = itemHeight - listHeight % (itemHeight + getDividerHeight());

					scrollTarget = -sv.getTop();

					// 如果renderedSpan值小于positionSpan就说明显示的Item个数不足
					if (renderedSpan < positionSpan) {
						scrollTarget = getChildAt(positionSpan - renderedSpan).getTop() - sv.getTop() - smoothScrollAdjustment;
						if (sv.getBottom() + (getDividerHeight() * 2) >= listHeight) {
							scrollTarget = scrollTarget - listHeight;
						}
					}

					scroller.startScroll(0, sv.getTop(), 0, scrollTarget, 400);
					scrollState = TopScroll;
				} else if (currentPos == topPos + 1) {
					if (currentPos == 1) {
						// The distance -top brings the selected row to the top of the list;
						// TopSmoothScroll is set only here.
						scroller.startScroll(0, sv.getTop(), 0, -sv.getTop(), 400);
						scrollState = TopSmoothScroll;
					} else {
						scrollTarget = listHeight - itemHeight - getVerticalFadingEdgeLength() - (getDividerHeight() * 2) - 1;
						smoothScrollBy(-1 * scrollTarget, 400);
						scrollTarget = scrollTarget - sv.getTop();

						// When fewer rows lie above than are visible, the target becomes the
						// height of the rows above: topPos 3 at 62 px per row gives 186, minus the
						// current top.
						if (topPos < bottomPos - topPos) {
							scrollTarget = (itemHeight + getDividerHeight()) * topPos - sv.getTop();
						}

						scroller.startScroll(0, sv.getTop(), 0, scrollTarget, 400);
						scrollState = TopScroll;
					}
				} else if (currentPos > topPos) {
					scrollTarget = sv.getTop() - itemHeight - getDividerHeight();
					scroller.startScroll(0, sv.getTop(), 0, scrollTarget - sv.getTop(), 400);
					scrollState = TopScroll;
				}
				break;
			}
			}
		}

		// Always delegates, so ListView makes the actual selection change and decides the return
		// value.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		listHeight = getHeight();

		if ((getChildCount() > 0) && (!itemHeightKnown)) {
			itemHeight = getChildAt(0).getHeight();
			itemHeightKnown = true;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Each new adapter starts at position 0 through the setSelection override, which sets
		// scrollPending.
		setMSelection(0);
	}

	public void setMSelection(int position) {
		setTmpSelection(position);
		setSelection(position);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		requestScroll();
	}

	@Override
	public void setItemChecked(int position, boolean value) {
		super.setItemChecked(position, value);
		requestScroll();
	}

	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(position, y);
		requestScroll();
	}

	public void setEventListener(KeyEventHandler listener) {
		eventListener = listener;
	}

	/**
	 * A true return from the handler keeps the event away from ListView, and so from onKeyDown
	 * above.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (eventListener != null) {
			handled = eventListener.handleKeyEvent(event);
		}
		if (!handled) {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	public void setNeedMark(boolean need) {
		needMark = need;
	}
	
	/**
	 * True gives a transparent background and false the focused-row drawable; nothing happens
	 * without a selected row, and the next onDraw may repaint it.
	 */
	public void setSelectedBackground(boolean isDown) {
		View view = getSelectedView();
		if (view != null) {
			view.setBackgroundDrawable(getResources().getDrawable(isDown ? R.drawable.transparent_bg : R.drawable.live_channel_list_item_bg));
		}
	}
}
