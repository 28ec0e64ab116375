/*
 * A ScrollView that loads one film category in the background and shows it as a titled grid of
 * tiles, or a logo, a message and a reload button when there is no data yet or loading fails. Each
 * constructor starts a GoLiveLoader on a new thread with this view as its XmlCallback. onXml
 * parses Film, FilmName and FilmClass elements into a CategoryGroup and passes it to renderData,
 * while onText keeps the reload view. renderData rebuilds the children and keeps the tiles in
 * itemViews, which dispatchKeyEvent uses to move focus and scroll on D-pad keys. openFilm and
 * startFilmDetail open a film's detail screen by intent, or report through the handler or a toast
 * when the detail app is missing.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.model.CategoryGroup;
import com.live.util.AppPrefs;
import com.live.util.ImageLoader2;
import com.live.util.XmlCallback;
import com.privinor.livetv.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * The ScrollView holds one child at a time, either the grid layout or the reload layout, and every
 * rebuild removes all children first.
 */
public class MironoTVScrollLayout extends ScrollView implements XmlCallback {

    static Handler sharedHandler = new Handler();

    /**
     * Receives message 8249 from openFilm and startFilmDetail when the detail app is missing;
     * while it is null, a toast is shown instead.
     */
    private Handler eventHandler;
    
    /**
     * Tiles per row: item index cur sits in row cur / 5 and column cur % 5.
     */
    private int columnCount = 5;
    
    /**
     * Used both as the left padding of the group title and as the start padding of every tile
     * wrapper, so tiles line up under the title with 30 px gaps.
     */
    private int titlePadding = 30;
	Context context;
	private LinearLayout contentLayout;
	/**
	 * Focusable tiles in build order, one per item, so a tile's position here equals its item
	 * index cur; dispatchKeyEvent finds the next and last tiles through it.
	 */
	private ArrayList<View> itemViews;
	private final String layoutTag = "item_layout_tag";//列表外层容器的标签
	private final String iconTag = "item_icon_tag";
	private final String titleTag = "item_title_tag";
	/**
	 * Nothing in this class assigns it; it is read only by the right-key handling and
	 * getSelectIndex.
	 */
	int selectedIndex = 0;//选中的item的下标
    private int lineSize = 0;
    /**
     * Nothing in this class writes this flag or the three below; dispatchKeyEvent only reads them
     * to decide whether to take over a D-pad key.
     */
    boolean firstRowFocus = false;
    boolean rightEnabled = false;
    boolean upEnabled = false;
    boolean downEnabled = false;
    /**
     * Counts ACTION_DOWN events since the last ACTION_UP, so 1 marks the first press and higher
     * values mark auto-repeat while the key is held.
     */
    private int keyDownCount = 0;
    private boolean dataLoaded = false;
    private final int statusOk = 0;
    private final int statusError = 1;
    /**
     * True while the reload view is on screen; showErrorView builds that view only when this is
     * false, and renderData clears it so the next failure rebuilds it.
     */
    private boolean refreshBtnShown = false;
    boolean pendingLoad = false;
    /**
     * Stays true until the first loader callback returns, so the first renderData never moves
     * focus and later renders can.
     */
    private boolean initialLoad = true;
    private ImageLoader2 imageLoader;
    
    GoLiveLoader loader = null;
	
	public MironoTVScrollLayout(Context context) {
		super(context);
		this.context = context;
		
		this.startLoading();
	}
	
	public MironoTVScrollLayout(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.context = context;
		
		this.startLoading();
	}
	
	public MironoTVScrollLayout(Context context, AttributeSet attrSet, int arg2) {
		super(context, attrSet, arg2);
		this.context = context;
		
		this.startLoading();
	}
	
    /**
     * Puts the reload view up as a placeholder before any data exists, then runs the loader on its
     * own thread.
     */
    private void startLoading() {
    	setFocusable(false);
    	
    	if (imageLoader == null) {
    	    imageLoader = ImageLoader2.getInstance();
    	}
    	
    	// refreshBtnShown is still false on a new view, so this call builds the reload view rather
    	// than showing a toast.
    	showErrorView(statusError);
    	
		loader = new GoLiveLoader(this);
		Thread t = new Thread(loader);
		// Set before start(), so the new thread sees the callback from the moment it runs.
		loader.setCallback(this);
		t.start();
	}
	
	public boolean isDataLoaded() {
	    return dataLoaded;
	}
	
	public void setHandler(Handler handler) {
	    this.eventHandler = handler;
	}
	
	/**
	 * Consumes D-pad right, down and up only when the matching flag is set; other keys, and these
	 * with their flag off, go to the ScrollView's default handling. Example: with 7 tiles and
	 * selectedIndex 6, the first right press scrolls to the top, while repeats of a held key do
	 * nothing more but are still consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			keyDownCount++;
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (rightEnabled) {
					// Moves to the next tile in build order, so right on the last tile of a row
					// lands on the first tile of the next row.
					if (selectedIndex < itemViews.size() - 1) {
						View cur = itemViews.get(selectedIndex + 1);
						cur.requestFocus();
					}
					else if (keyDownCount == 1 && selectedIndex == itemViews.size() - 1) {
						fullScroll(View.FOCUS_UP);
					}
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (downEnabled) {
				    // On the first press with rightEnabled also set, down scrolls back to the top;
				    // held repeats, or rightEnabled off, take the else branch and jump to the last
				    // tile.
				    if (rightEnabled && keyDownCount == 1) {
				        fullScroll(FOCUS_UP);
				    }
				    else {
    					// Scrolls to the bottom and focuses the last tile, item lineSize - 1.
    					fullScroll(View.FOCUS_DOWN);
    					//滚动到下屏
    					View cur = itemViews.get(itemViews.size() - 1);
    					cur.requestFocus();
				    }
					
					result = true;
				}
				
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (upEnabled) {
				    // From the first row a single press wraps to the bottom and the last tile; a
				    // held key, or any other row, only scrolls to the top.
				    if (firstRowFocus && keyDownCount == 1) {
				        fullScroll(View.FOCUS_DOWN);
	                    //滚动到下屏
	                    View cur = itemViews.get(itemViews.size() - 1);
	                    cur.requestFocus();
				    }
				    else {
	                    fullScroll(View.FOCUS_UP);
				    }
					
                    result = true;
				}
				
				break;
			}
		}
		else if(event.getAction() == KeyEvent.ACTION_UP) {
		    // Releasing the key resets the count so the next press is treated as a first press
		    // again.
		    keyDownCount = 0;
		}
		return result ? result : super.dispatchKeyEvent(event);
	}
	
	public int getLineSize() {
        return lineSize;
    }
	
	public boolean isFirstRowFocus() {
        return firstRowFocus;
    }
	
	public int getSelectIndex() {
        return selectedIndex;
    }

	public void focusFirstItem() {
	    // The first child is the grid or the reload layout; requesting focus on that non-focusable
	    // group hands it to a focusable descendant, then the view scrolls to the top. With no
	    // child nothing happens.
	    final View tmp = getChildAt(0);
	    if (tmp != null) {
	        tmp.requestFocus();
	        fullScroll(FOCUS_UP);
	    }
	}

    public void focusRefreshButton() {
        // Finds the reload button by the tag showErrorView gives it; while the grid is showing no
        // such view exists and nothing happens.
        View tmp = findViewWithTag("btn");
        
        if (tmp != null) {
            tmp.requestFocus();
        }
    }
    
    /**
     * Replaces the children with a title and rows of up to columnCount tiles, each a 210x245
     * wrapper holding a focusable tile with an icon and a bottom-aligned name. A null group, empty
     * name or null list shows the reload view and logs which check failed; an empty list leaves
     * the view with no children.
     */
    @SuppressLint("NewApi")
	public void renderData(CategoryGroup group) {
        if (group == null || TextUtils.isEmpty(group.getName()) || group.getItems() == null) {
            showErrorView(statusError);
            
            if (group == null) {
                Log.e("mirono", "readdate loadData goliveInfo.");
            } else {
                if (TextUtils.isEmpty(group.getName())) {
                    Log.e("mirono", "readdate loadData TextUtils.isEmpty(goliveInfo.getTitle()).");
                }
                if (group.getItems() == null) {
                    Log.e("mirono", "readdate loadData goliveInfo.getItemsList().");
                }
            }
            Log.e("mirono", "readdate loadData faield.");
            return;
        }

	    this.removeAllViews();
	    // Clearing the flag once the old children are gone makes a later failure rebuild the
	    // reload view instead of only toasting.
	    this.setRefreshBtnState(false);
		
        // Emptied so positions restart at 0 and keep matching item indexes.
        if (itemViews == null) {
            itemViews = new ArrayList<View>();
        }
        else if (itemViews.size() > 0) {
            itemViews.clear();
        }
	    
        ArrayList movieArray = group.getItems();
        if (movieArray == null || movieArray.size() == 0) {
            return ;
        }
        
        lineSize = movieArray.size();
        
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(0, 20, 0, 0);
        
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT
        );
        
        // 添加头标签
        TextView titleTv = new TextView(this.context);
        titleTv.setTypeface(MyApp.typeface);
        titleTv.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT));
        titleTv.setPadding(titlePadding, 0, 0, 30);
        titleTv.setTextColor(getResources().getColor(R.color.recom_line_title_color));
        titleTv.setTextSize(35);
        titleTv.setShadowLayer(10, 2, 2, 0xff000000);
        titleTv.setText(group.getName());
        contentLayout.addView(titleTv, new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT));
        
        // Example: 7 items give 2 rows, the first with 5 tiles and the last with 7 - 5 = 2.
        int row = countRows(lineSize, columnCount);
        
        for(int i = 0; i < row; i++)
        {
            LinearLayout line = new LinearLayout(this.context);
            // Every row is 280 px high, which leaves room for the 245 px tall wrappers.
            LinearLayout.LayoutParams linelp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 
                    280
            );
            
            int itemCount = columnCount;
            
            // The last row holds what the list has left. countRows gives one row too many when
            // the size is a multiple of columnCount above it, so that row gets 0 and is skipped below.
            if (i == row - 1) {
                itemCount = lineSize - i * columnCount;
            }
            
            if (itemCount == 0) {
                continue;
            }
            
            for (int j = 0; j < itemCount; j++) {
                // Flat item index; with 5 columns, row 1, column 2 gives 7.
                int cur = i * columnCount + j;
                // Each item is a map built by parseFilms, keyed by the Film attribute names plus
                // FilmName.
                HashMap movieInfo = (HashMap)movieArray.get(cur);
                
        		RelativeLayout bottomItem = new RelativeLayout(this.context);	//撑开用的
        		RelativeLayout.LayoutParams bottomItemParams = new RelativeLayout.LayoutParams(210, 245);
        		bottomItem.setPaddingRelative(this.titlePadding, 0, 0, 0);
                
        		RelativeLayout item = new RelativeLayout(this.context);
                RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                		LayoutParams.MATCH_PARENT, 
                		LayoutParams.MATCH_PARENT);
                
                item.setPadding(5, 5, 5, 5);
                item.setTag(layoutTag + cur);
                
                item.setLayoutParams(itemParams);
                item.setBackgroundResource(R.drawable.recom_list_item_focus_bg);
                
                item.setFocusable(true);
                item.setClickable(true);
                // Passes the tile's column, last column index in this row, row, last row index and
                // its position in itemViews (the size before the add below, equal to cur).
                // Example: with 7 items, tile 6 gets column 1, last column 1, row 1, last row (7 -
                // 1) / 5 = 1 and position 6.
                item.setOnFocusChangeListener(new ScrollFocusListener(this, j, itemCount - 1, i, (lineSize - 1) / columnCount, itemViews.size()));
                
                ImageView icon = new ImageView(this.context);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                		LayoutParams.MATCH_PARENT, 
                		LayoutParams.MATCH_PARENT);
                
            	iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	iconParams.setMargins(0, 0, 0, 0);
                icon.setTag(iconTag + cur);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                
                imageLoader.loadIconFromMap(icon, movieInfo);
                item.addView(icon, iconParams);
                
                TextView titleText = new TextView(this.context);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                		LayoutParams.MATCH_PARENT, 
                		LayoutParams.WRAP_CONTENT);
                titleText.setTypeface(MyApp.typeface);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleText.setGravity(Gravity.CENTER);
                titleText.setPadding(5, 10, 5, 10);
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // The name takes its state from the tile, so its state-based drawables follow the
                // tile's focus rather than its own.
                titleText.setDuplicateParentStateEnabled(true);

                // Null when the Film had no FilmName element; setText then shows empty text.
                String filmName = (String)movieInfo.get("FilmName");
                
                titleText.setText(filmName);
                titleText.setSingleLine(true);
                titleText.setTextColor(getResources().getColor(R.color.white));
                titleText.setTextSize(20);
                titleText.setMarqueeRepeatLimit(6);
                titleText.setShadowLayer(10, 2, 2, 0xff000000);
                titleText.setTag(titleTag+cur);
                titleText.setBackgroundResource(R.drawable.recome_app_normal_bg);
                item.addView(titleText, textParams);

                // Taken from the Film's Mid attribute and null if that attribute was absent.
                final String mid = (String)movieInfo.get("Mid");
                item.setOnClickListener(new ItemClickListener(this, cur, mid, filmName));
                
                bottomItem.addView(item, itemParams);
        		line.addView(bottomItem, bottomItemParams);
        		
        		itemViews.add(item);
            }
            
            contentLayout.addView(line, linelp);
        }
		
		this.addView(contentLayout, layoutparam);

        // Only renders after the first callback move focus, and only when the view is visible or
        // already holds focus.
        dataLoaded = true;
        
        if (! initialLoad) {
            if (getVisibility() == View.VISIBLE || hasFocus()) {
                focusFirstItem();
            }
        }
	}
    
	/**
	 * One row covers any size up to count, then each further count items the remainder still
	 * reaches adds one. Example: 7 and 5 give 2 (7 - 5 = 2 is positive, then 2 - 5 is negative and
	 * stops); 5 and 5 give 1; 0 gives 0.
	 */
	private int countRows(int size, int count)
	{
		int result = 0;
		
		if(size > 0)
		{
			int of = size - count;
			result = 1;
			if(of > 0)// 本行有count列数据
			{
				result = 2;
				while(true)
				{
					of -= count;
					if(of >= 0)
					{
						result++;
					}
					else
					{
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Opens a film's detail screen by its Mid; an exception on the way is printed and replaced by
	 * the open-error toast.
	 */
	final void openFilm(String mid) {
	    // Either package lets the call proceed, but startFilmDetail checks only com.mirono.epg.
	    // With only com.eloov.epg installed, the call ends in the handler message or the toast.
	    boolean epgInstalled = AppPrefs.isAppInstalled(context, "com.mirono.epg") || AppPrefs.isAppInstalled(context, "com.eloov.epg");

	    if (epgInstalled) {
    	    try {
    	    	startFilmDetail(mid);
           } catch (Exception e) {
               e.printStackTrace();
               ToastHelper.makeText(context, getResources().getString(R.string.moretv_open_error));
           }
       } else {
           if (eventHandler != null) {
               // The handler set through setHandler decides what to show for this code.
               eventHandler.sendEmptyMessage(8249);
           }
           else {
               ToastHelper.makeText(context, getResources().getString(R.string.mirono_toast));
           }
       }
	}

	/**
	 * Starts an activity by implicit intent with the detail action and the Mid as the intentMid
	 * extra; if no activity matches, startActivity throws ActivityNotFoundException, which its
	 * callers catch and turn into a toast.
	 */
	public void  launchDetail(String mid){
	    Intent mIntent = new Intent();
	    mIntent.setAction("com.mirono.epg.action.Detail");
	    mIntent.putExtra("intentMid", mid);
	    context.startActivity(mIntent);
	}
    
	private final String payUrl = "http://interfacepay.mirono.com/itv/pay.php?spid=YOUR_SPID&epgid=100106&ctype=3&column=LB_recommenended&uid=YOUR_UID&oemid=YOUR_OEMID&hid=YOUR_HID";
    /**
     * Walks the parser once to the end: a Film start tag opens a map of its attributes, FilmName
     * fills that map's name from the next text token, FilmClass sets the group's name and count,
     * and a Film end tag adds the map. Any exception stops the walk and skips setItems, but
     * renderData still runs, and its null checks choose between tiles and the reload view.
     */
    private void parseFilms(XmlPullParser parser) {
    	HashMap currentItem = null;
    	CategoryGroup movieInfo = new CategoryGroup();
    	try {
    		int eventType = parser.getEventType();
    		ArrayList fileList = new ArrayList();
    		
    		while (eventType != XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
    				case XmlPullParser.START_DOCUMENT:
    					break;
    				case XmlPullParser.START_TAG:
    					if("Film".equals(parser.getName())) {
    				    	currentItem = new HashMap();
    						currentItem.put("FilmID", parser.getAttributeValue("", "FilmID"));
    						currentItem.put("FilmSize", parser.getAttributeValue("", "FilmSize"));
    						currentItem.put("ImgUrl", parser.getAttributeValue("", "ImgUrl"));
    						currentItem.put("ImgUrlB", parser.getAttributeValue("", "ImgUrlB"));
    						currentItem.put("ImgUrlZ", parser.getAttributeValue("", "ImgUrlZ"));
    						currentItem.put("SourceUrl", parser.getAttributeValue("", "SourceUrl"));
    						currentItem.put("FilmType", parser.getAttributeValue("", "FilmType"));
    						currentItem.put("Hd", parser.getAttributeValue("", "Hd"));
    						currentItem.put("Year", parser.getAttributeValue("", "Year"));
    						currentItem.put("Mid", parser.getAttributeValue("", "Mid"));
    						break;
    					} else if ("FilmName".equals(parser.getName())) {
    						// Skips tokens up to the first TEXT one, whose text becomes the name
    						// of the Film opened last.
    						int event = parser.nextToken();
    						while (event != XmlPullParser.TEXT) {
    							event = parser.nextToken();
    						}

    						currentItem.put("FilmName", parser.getText());
    						break;
    					} else if ("FilmClass".equals(parser.getName())) {
							movieInfo.setName(parser.getAttributeValue("", "FilmClassName"));
							// parseInt throws on a missing or non-numeric FilmCount, which ends
							// the parse through the catch below.
							movieInfo.setCount(Integer.parseInt(parser.getAttributeValue("", "FilmCount")));
    					}
    					break;
    				case XmlPullParser.END_TAG:
    					if("Film".equals(parser.getName())) {
    						// The list keeps document order, which fixes tile order and item
    						// indexes.
    						fileList.add(currentItem);
    					}
    					break;
    			}
    			eventType = parser.next();
    		}
            movieInfo.setItems(fileList);
    	} catch (Exception e) {
    	}
    	renderData(movieInfo);
    }
    
    @Override
    public void onText(String content) {
        dataLoaded = false;
        pendingLoad = false;
        showErrorView(statusOk);
        initialLoad = false;
    }

    @Override
    public void onXml(XmlPullParser parser) {
        pendingLoad = false;
        parseFilms(parser);
        // Cleared only after parseFilms returns, so the renderData of this first load still saw
        // initialLoad as true.
        initialLoad = false;
    }

    public boolean isRefreshBtnShown() {
        return refreshBtnShown;
    }

    public void setRefreshBtnState(boolean state) {
        this.refreshBtnShown = state;
    }
    
    /**
     * Builds the reload screen only while it isn't showing; when it already is, a repeat failure
     * shows a toast instead, and only while the view is visible and holds something focusable.
     */
    private void showErrorView(int errorCode) {
    	
        if (! this.isRefreshBtnShown()) {// 没显示刷新按钮，进行显示
            
            this.removeAllViews();
            this.setRefreshBtnState(false);
        	
            LinearLayout ll = new LinearLayout(context);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);                                        
            ll.setOrientation(LinearLayout.VERTICAL);
            // The 180 px top padding pushes the logo, message and button down from the top edge.
            ll.setPadding(0, 180, 0, 0);
            
            // logo
            ImageView logo = new ImageView(context);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            logo.setImageResource(R.drawable.mirono_app_logo);
            
            // Text
            TextView text = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            
            text.setText(context.getString(R.string.moretv_load_movie_data_failed));
            text.setShadowLayer(10, 2, 2, 0xff000000);
            text.setTextColor(getResources().getColor(R.color.white));
            text.setTextSize(25);
            // Added spacing 40 with multiplier 0 makes every line exactly 40 px high, whatever the
            // text size.
            text.setLineSpacing(40, 0);
            text.setTypeface(MyApp.typeface);
            text.setPadding(20, 40, 20, 20);
        
        	// 外层RelativeLayout
            RelativeLayout rl = new RelativeLayout(context);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70);
            // 411 and 410 px of side padding narrow the button that fills this 70 px high box.
            rl.setPadding(411, 0, 410, 0);
            
            // 重新加载按钮
            Button moreBtn = new Button(context);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            
            moreBtn.setText(context.getString(R.string.moretv_load_again));
            moreBtn.setShadowLayer(10, 2, 2, 0xff000000);
            moreBtn.setSingleLine(true);
            moreBtn.setTextColor(getResources().getColor(R.color.white));
            moreBtn.setTextSize(30);
            moreBtn.setBackgroundResource(R.drawable.theme_btn_bg);
            moreBtn.setFocusable(true);
            moreBtn.setClickable(true);
            moreBtn.setTypeface(MyApp.typeface);
            // focusRefreshButton finds the button by this tag.
            moreBtn.setTag("btn");
            moreBtn.setOnClickListener(new MoreClickListener(this));
        
            rl.addView(moreBtn, btnParams);
        
            ll.addView(logo, logoParams);
            ll.addView(text, textParams);
            ll.addView(rl, rlParams);
            
            this.addView(ll, layout);
            
            // Marked only after the new layout is attached, so a repeat failure now takes the
            // toast branch.
            this.setRefreshBtnState(true);
        }
        else {
            if (this.getVisibility() == View.VISIBLE && this.hasFocusable()) {
                try {
                    ToastHelper.makeText(this.context, this.context.getString(R.string.moretv_load_data_failed));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks only the com.mirono.epg package, then launches its detail screen; when it is missing,
     * message 8249 goes to the handler, or a toast appears if no handler was set.
     */
    public void startFilmDetail(final String mid) {
        boolean epgInstalled = AppPrefs.isAppInstalled(context, "com.mirono.epg");//mirono 的影视app是否存在
        
        if (epgInstalled) {
            try {
                launchDetail(mid);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.makeText(context, getResources().getString(R.string.moretv_open_error));
            }
        } else {                        
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(8249);
            }
            else {
                ToastHelper.makeText(context, getResources().getString(R.string.mirono_toast));
            }
        }
    }

}
