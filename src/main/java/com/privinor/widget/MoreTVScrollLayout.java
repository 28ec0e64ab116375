/*
 * Shows a titled grid of movie tiles, five per row, inside a scroll view, or a retry panel when
 * data is missing. init shows the retry panel, then calls MORETV.setKey with this view as
 * listener; onAuthSuccess requests movie updates, and onMoviesUpdateSuccess hands the JSON to
 * parseData, which builds a MoreTVInfo for loadData to turn into the grid. Each tile's focus
 * listener writes its row, column and list position into shared fields, which dispatchKeyEvent
 * reads to wrap D-pad moves at the grid edges. Error callbacks and bad data fall back to
 * addBtnMsg, whose button restarts the same chain.
 */
package com.privinor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadarix.opensdk.MORETV;
import com.quadarix.opensdk.MORETVListener;
import com.privinor.application.MyApp;
import com.privinor.bean.MoreTVInfo;
import com.privinor.livetv.R;
import com.privinor.util.FileUtil;
import com.privinor.util.ImageLoader;
import com.privinor.util.UMDateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreTVScrollLayout extends ScrollView implements MORETVListener.AuthListener,MORETVListener.MoviesUpdateListener{
	/**
	 * Tiles per row; getLineNum, the last-row size and each tile's row index are all derived from
	 * it.
	 */
	private int MAX_LINE_ITEM=5;
	private int ITEM_PADDING_LEFT=30;
	private final String LAYOUT_TAG="item_layout_tag";
	private final String ICON_TAG="item_icon_tag";
	private final String TITLE_TAG="item_title_tag";
	
	/**
	 * Position in allViewList of the tile that last gained focus; set by the tile focus listeners
	 * and used by dispatchKeyEvent for the right-key step.
	 */
	private int selectIndex=0;
	private Context mContext;
	private int allDataSize=0;
	private ImageLoader imageLoader;
	private LinearLayout layoutAllData;
	private Handler mHandler;
	/**
	 * Inner tile layouts in data order, so list position equals data index; cleared and refilled
	 * on each successful loadData.
	 */
	private ArrayList<View> allViewList;
	
	/**
	 * Edge flags for the focused tile, set only by the tile focus listeners; dispatchKeyEvent
	 * changes key handling only while one of them is true.
	 */
	private boolean isFocusOnLeft=false;
	private boolean isFocusOnRight=false;
	private boolean isFocusOnTop=false;
	private boolean isFocusOnBottom=false;
	/**
	 * Count of ACTION_DOWN events since the last ACTION_UP; 1 means a fresh press, higher values
	 * mean the key is held and repeating.
	 */
	private int pressNum=0;
	private final String moreTVAppid = "YOUR_MORETV_APP_ID";
	private final String moreTVSecret = "YOUR_MORETV_SECRET";
	private boolean hasData = false;
	private final int NO_DATA_RESULT_NET_DATA_ERROR = 0;
	private final int NO_DATA_RESULT_DATA_PARSE_FAILED = 1;
	public static final String moretvPackageName="com.quadarix.android";
	
	public static final String item_contentType="item_contentType";
	public static final String item_sid="item_sid";
	public static final String item_tag="item_tag";
	public static final String item_isHd="item_isHd";
	public static final String item_episodeCount="item_episodeCount";
	public static final String item_episode="item_episode";
	public static final String item_score="item_score";
	public static final String item_icon1="item_icon1";
	public static final String item_title="item_title";
	public static final String item_area="item_area";
	public static final String item_year="item_year";
	public static final String item_cast="item_cast";
	public static final String item_director="item_director";
	public static final String item_host="item_host";
	public static final String item_guest="item_guest";
	public static final String link_data="link_data";
	/**
	 * True while the retry panel is the current content, so addBtnMsg does not build it twice.
	 */
	private boolean hasRefreshBtn = false;
	/**
	 * Set when the retry button restarts the request and cleared by the success and error
	 * callbacks, so repeated clicks only show a wait toast.
	 */
	private boolean isRefreshing = false;
	/**
	 * Cleared after the first movie update callback; until then loadData does not move focus into
	 * the grid.
	 */
	private boolean isFirstInit = true;

	public MoreTVScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		init();
	}
	
	public MoreTVScrollLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.mContext=context;
		init();
	}
	public MoreTVScrollLayout(Context context) {
		super(context);
		this.mContext=context;
		init();
	}
	
	/**
	 * The retry panel goes in first as placeholder content, so the view is not empty while the
	 * first request is pending; the MORETV context is set before setKey starts the request.
	 */
	private void init(){
		this.setFocusable(false);
		if(imageLoader==null){
			imageLoader = ImageLoader.getInstance();
		}
		addBtnMsg(NO_DATA_RESULT_DATA_PARSE_FAILED);
		MORETV.setContext(mContext);
		MORETV.setKey(moreTVAppid, moreTVSecret, true, this);
	}

	public boolean hasData(){
		return hasData;
	}
	
	public void setHandler(Handler handler){
		mHandler=handler;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			pressNum++;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isFocusOnTop) {
					// On the top row, a fresh UP press on the leftmost tile wraps to the bottom
					// and focuses the last tile; any other UP there, or a held key, only scrolls
					// to the top. Returning true stops the default focus search.
					if(isFocusOnLeft && pressNum==1){
						fullScroll(ScrollView.FOCUS_DOWN);
						allViewList.get(allViewList.size()-1).requestFocus();
					}else{
						fullScroll(ScrollView.FOCUS_UP);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isFocusOnBottom) {
					// On the bottom row, a fresh DOWN on the rightmost tile scrolls back to the
					// top; otherwise it scrolls to the bottom and focuses the last tile, so focus
					// does not leave the grid downward.
					if(isFocusOnRight && pressNum==1){
						fullScroll(ScrollView.FOCUS_UP);
					}else{
						fullScroll(ScrollView.FOCUS_DOWN);
						allViewList.get(allViewList.size()-1).requestFocus();
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(isFocusOnRight){
					// On a row's rightmost tile RIGHT moves to the next tile in list order, the
					// first tile of the next row; on the very last tile a fresh press scrolls to
					// the top and a held key does nothing.
					if(selectIndex<allViewList.size()-1){
						allViewList.get(selectIndex+1).requestFocus();
					}else if(pressNum==1 && selectIndex==allViewList.size()-1){
						fullScroll(ScrollView.FOCUS_UP);;
					}
					return true;
				}
				break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Resets the press count so the next ACTION_DOWN counts as a fresh press.
			pressNum=0;
		}
		return super.dispatchKeyEvent(event);
	}

	public int getLineSize(){
		return allDataSize;
	}
	
	/**
	 * Looks a tile up by the tag built from its data index; returns null until a grid has been
	 * loaded.
	 */
	public View getChildView(int index){		
		return hasData?layoutAllData.findViewWithTag(LAYOUT_TAG+index):null;
	}
	
	public boolean isFocusOnLeftItem(){
		return isFocusOnLeft;
	}
	

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * The scroll view's only child is the grid or the retry panel, so focusing it hands focus to
	 * its first focusable descendant.
	 */
	public void selectFirstView(){
		View firstView = getChildAt(0);
		if(firstView!=null){
			firstView.requestFocus();
			fullScroll(ScrollView.FOCUS_UP);
		}
	}
	
	/**
	 * Focuses the retry button through the tag set in addBtnMsg; does nothing while the grid is
	 * shown.
	 */
	public void selectBtn(){
		View btn = this.findViewWithTag("btn");
		if(btn!=null){
			btn.requestFocus();
		}
	}
	
	/**
	 * Rebuilds the grid only when the info has a non-empty title and a non-null item list;
	 * anything else shows the retry panel.
	 */
	public void loadData(MoreTVInfo moretvInfo){
		if (moretvInfo != null && !TextUtils.isEmpty(moretvInfo.getTitle())
				&& moretvInfo.getItemsList() != null) {

			// A ScrollView can host only one direct child, so the old grid or retry panel is
			// removed first; clearing the flag lets addBtnMsg build the panel again later.
			this.removeAllViews();
			setRefreshBtnState(false);
			if (allViewList == null) {
				allViewList = new ArrayList<View>();
			} else if (allViewList.size() > 0) {
				allViewList.clear();
			}
			ArrayList<HashMap<String, Object>> allData = moretvInfo.getItemsList();
			if (allData == null || allData.size() == 0) {
				
			} else {
				allDataSize = allData.size();
				layoutAllData=new LinearLayout(mContext);
				layoutAllData.setOrientation(LinearLayout.VERTICAL);
				layoutAllData.setPadding(0, 20, 0,0);
				LinearLayout.LayoutParams allLayoutPar=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
				TextView classficTitleText = new TextView(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				classficTitleText.setTypeface(MyApp.mTypeface);
				classficTitleText.setLayoutParams(params);
				classficTitleText.setPadding(ITEM_PADDING_LEFT, 0, 0, 30);
				classficTitleText.setTextColor(this.getResources().getColor(R.color.recom_line_title_color));
				classficTitleText.setTextSize(35);
				classficTitleText.setShadowLayer(10, 2, 2, Color.BLACK); // 设置阴影
				classficTitleText.setText(moretvInfo.getTitle());
				layoutAllData.addView(classficTitleText, params);
				// Row count from getLineNum: 12 items give 3 rows, and 10 items also give 3, the
				// last of them empty.
				int num=getLineNum(allDataSize, MAX_LINE_ITEM);
				for(int i=0;i<num;i++){
					LinearLayout lineLayout=new LinearLayout(mContext);
					LinearLayout.LayoutParams llLp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 280);
					int size=MAX_LINE_ITEM;
					if(i==num-1){
						// The last line's size comes from the list size: 12 items give 2.
						size = allDataSize - MAX_LINE_ITEM*i;
					}
					// Skips the empty row that getLineNum adds when the item count is a multiple
					// of five: for 10 items the third row's size is 10 minus 5 times 2, which is
					// 0.
					if(size==0)continue;
					
					for(int j=0;j<size;j++){
						// Data index of this tile; row 2, column 1 gives 5 times 2 plus 1, which
						// is 11, and it keys the tile, icon and title tags.
						final int index=MAX_LINE_ITEM*i+j;
						final HashMap<String, Object> itemDataInfo = allData.get(index);
						
						RelativeLayout itemShellLayout=new RelativeLayout(mContext);
						// Each tile sits in a 210 by 245 shell whose left padding spaces the tiles
						// within a 280-high row.
						RelativeLayout.LayoutParams shellLayoutParams=new RelativeLayout.LayoutParams(210,245);
						itemShellLayout.setPaddingRelative(ITEM_PADDING_LEFT, 0, 0, 0);
						
						RelativeLayout itemLayout=new RelativeLayout(mContext);
						RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						itemLayout.setPadding(5, 5, 5, 5);
						itemLayout.setTag(LAYOUT_TAG+ index);
						itemLayout.setLayoutParams(layoutParams);
						itemLayout.setBackgroundResource(R.drawable.recom_list_item_focus_bg);
						itemLayout.setFocusable(true);
						itemLayout.setClickable(true);
						
							final int insideNum=j;
							final int lineLastId=size-1;
							
							// Read before this tile is appended to allViewList, so it equals the
							// tile's list position and its data index.
							final int itemInList=allViewList.size();
							final int lineID = i;
							// Row index of the last non-empty row: 12 items give 11 divided by 5,
							// which is 2; 10 items give 1, matching the skipped empty third row.
							final int thisLineNum = (allDataSize - 1) / MAX_LINE_ITEM;
							itemLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									// Only gaining focus updates the shared edge flags; losing
									// focus leaves them for the next focused tile to overwrite.
									if (hasFocus) {
										isFocusOnLeft = insideNum == 0;
										isFocusOnRight = insideNum == lineLastId;
										isFocusOnTop = lineID == 0;
										isFocusOnBottom = lineID == thisLineNum ? true
												: false;
										selectIndex = itemInList;
										
										// When a top-row tile gains focus while the view is
										// scrolled down, it scrolls up 100 pixels toward the title
										// line above the first row.
										if(isFocusOnTop && MoreTVScrollLayout.this.getScrollY()!=0){
											MoreTVScrollLayout.this.smoothScrollBy(0, -100);
										}
									}
								}
							});
						
					ImageView ivItem=new ImageView(mContext);
					RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					ivParams.setMargins(0, 0, 0,0);  
					ivItem.setTag(ICON_TAG + index);
					ivItem.setScaleType(ImageView.ScaleType.FIT_XY);
					// ImageLoader gets the whole item map to fill the icon; the icon's tag lets it
					// be found by data index.
					imageLoader.loadImageMoreTVIcon(ivItem, itemDataInfo);
					itemLayout.addView(ivItem, ivParams);
					
					//TextView
					TextView tvItem=new TextView(mContext);
					RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					tvItem.setTypeface(MyApp.mTypeface);
					tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					tvItem.setGravity(Gravity.CENTER);
					tvItem.setPadding(5, 10, 5, 10);
					tvItem.setEllipsize(TruncateAt.MARQUEE);
					// Lets the title draw with the tile's focused and pressed state instead of its
					// own.
					tvItem.setDuplicateParentStateEnabled(true);
					final String title=(String) itemDataInfo
							.get(MoreTVScrollLayout.item_title);
					tvItem.setText(title);
					tvItem.setSingleLine(true);
					tvItem.setTextColor(this.getResources().getColor(R.color.white));
					tvItem.setTextSize(20);
					tvItem.setMarqueeRepeatLimit(6);
					tvItem.setShadowLayer(10, 2, 2, Color.BLACK); // 设置阴影
					tvItem.setTag(TITLE_TAG + index);
					tvItem.setBackgroundResource(R.drawable.recome_app_normal_bg);
					itemLayout.addView(tvItem, tvParams);
						// Captured per tile so each click listener passes its own link data to
						// itemClick.
						final String linkData=(String) itemDataInfo
								.get(MoreTVScrollLayout.link_data);
					itemLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							System.out.println(" ==== press "+index);
							itemClick(linkData);
							// Each click also passes the tile's data index and title to
							// UMDateUtil.
							UMDateUtil.saveMoreTVUMData(mContext, index, title);
						}
					});
					
					itemShellLayout.addView(itemLayout, layoutParams);
					lineLayout.addView(itemShellLayout, shellLayoutParams);
					// Appending in data order keeps allViewList positions equal to data indices,
					// which selectIndex and dispatchKeyEvent rely on.
					allViewList.add(itemLayout);
				}
					layoutAllData.addView(lineLayout, llLp);
				}
				
				addView(layoutAllData, allLayoutPar);
				// Focus moves to the first tile only on loads after the first update callback, and
				// only while the view is visible or already holds focus.
				hasData = true;
				/**
				 * this will be load many times, and each time this view will be gone, so this cancel the request focus
				 */
				if(!isFirstInit && (this.getVisibility()==View.VISIBLE || this.hasFocus())){
					selectFirstView();
				}
			}
		}
		else{
			addBtnMsg(NO_DATA_RESULT_DATA_PARSE_FAILED);
		}
	}
	
	/**
	 * Builds the retry panel with logo, warning text and a button tagged btn, but only when the
	 * panel is not already shown; otherwise it just shows a failure toast while the view is
	 * visible and has focusable content.
	 */
	private void addBtnMsg(int result){
		if(!hasRefreshBtn()){
			// Clears the grid first, since the scroll view holds only one child.
			removeAllViews();
			setRefreshBtnState(false);
			
			LinearLayout outSideLayout =new LinearLayout(mContext);
			LinearLayout.LayoutParams outSideParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			outSideLayout.setOrientation(LinearLayout.VERTICAL);
			outSideLayout.setPadding(0, 180, 0, 0);
			
			ImageView moreTVLogo = new ImageView(mContext);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			moreTVLogo.setImageResource(R.drawable.moretv_null_logo);
			
			TextView warnTitle=new TextView(mContext);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			warnTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			warnTitle.setText(mContext.getString(R.string.moretv_load_movie_data_failed));
			warnTitle.setShadowLayer(10, 2, 2, Color.BLACK); // 设置阴影
			warnTitle.setTextColor(this.getResources().getColor(R.color.white));
			warnTitle.setTextSize(25);
			warnTitle.setLineSpacing(40, 0);
			warnTitle.setTypeface(MyApp.mTypeface);
			warnTitle.setPadding(20, 40, 20, 20);
			
			RelativeLayout btnShellLayout=new RelativeLayout(mContext);
			RelativeLayout.LayoutParams btnShellLayoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70);
			btnShellLayout.setPadding(411, 0, 410, 0);
			Button checkBtn=new Button(mContext);
			RelativeLayout.LayoutParams btnParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			checkBtn.setText(mContext.getString(R.string.moretv_load_again));
			checkBtn.setShadowLayer(10, 2, 2, Color.BLACK); // 设置阴影
			checkBtn.setSingleLine(true);
			checkBtn.setTextColor(this.getResources().getColor(R.color.white));
			checkBtn.setTextSize(30);
			
			checkBtn.setBackgroundResource(R.drawable.theme_btn_bg);
			checkBtn.setFocusable(true);
			checkBtn.setClickable(true);
			checkBtn.setTypeface(MyApp.mTypeface);
			checkBtn.setTag("btn");
			
			checkBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first click restarts the chain by calling setKey again; clicks before a
					// callback clears isRefreshing only show a wait toast.
					if(!isRefreshing){
						ToastHelper.fastToast(mContext, mContext.getString(R.string.moretv_load_movie_data));
						MORETV.setKey(moreTVAppid, moreTVSecret, true, MoreTVScrollLayout.this);
						isRefreshing = true;
					}else{
						ToastHelper.fastToast(mContext, mContext.getString(R.string.moretv_load_movie_data_wait));
					}
				}
			});
			
			btnShellLayout.addView(checkBtn,btnParams);
			
			
			outSideLayout.addView(moreTVLogo, logoParams);
			outSideLayout.addView(warnTitle, textParams);
			outSideLayout.addView(btnShellLayout, btnShellLayoutParams);
			
			addView(outSideLayout, outSideParams);
			// Marks the panel as present so later failures only toast instead of rebuilding it.
			setRefreshBtnState(true);
		}else{
			if(this.getVisibility()==View.VISIBLE && this.hasFocusable()){
				ToastHelper.fastToast(mContext, mContext.getString(R.string.moretv_load_data_failed));
			}
		}
		
	}
	
	/**
	 * Counts rows by repeated subtraction until the remainder goes negative, which for counts
	 * above five gives count divided by five plus one: 12 gives 3, 10 gives 3, 6 gives 2. Counts 1
	 * to 5 give 1, and zero or less gives 0.
	 */
	private int getLineNum(int sourceNum,int dividedNum){
		int forNum=Integer.MAX_VALUE;
		if(sourceNum<=0)return 0;
		boolean canThan=sourceNum-dividedNum>0;
		if(canThan){
			int num=1;
			for(int i=0;i<forNum;i++){
				sourceNum=sourceNum-dividedNum;
				if(sourceNum<0)return num;
				num++;
			}
		}
		return 1;
	}
	
	/**
	 * With the app installed, the detail page is opened through MORETV and any exception becomes
	 * an error toast; otherwise the handler from setHandler gets message 8242, or a toast is shown
	 * if no handler was set.
	 */
	private void itemClick(String linkData) {
		boolean hasInstalledMoreTV=FileUtil.isAppInstalled(mContext, moretvPackageName);
		if (hasInstalledMoreTV){
			try {
				MORETV.enterDetailPage(mContext, linkData);
			} catch (Exception e) {
				e.printStackTrace();
				ToastHelper.fastToast(mContext, this.getResources().getString(R.string.moretv_open_error));
			}
		} else {
			if(mHandler!=null){
				mHandler.sendEmptyMessage(8242);
			}else{
				ToastHelper.fastToast(mContext,this.getResources().getString(R.string.moretv_toast));
			}
		}
	}
	
	
	/**
	 * Reads the position object's title, count and positionItems array, copying the same fifteen
	 * keys from each item into a map. JSONObject.get throws on a missing key, so one missing field
	 * ends parsing; loadData still runs with whatever was set, and its guard picks grid or retry
	 * panel.
	 */
	private void parseData(JSONObject json){
		MoreTVInfo info = new MoreTVInfo();
		try {
			JSONObject jsObj = json.getJSONObject("position");
			info.setTitle(jsObj.getString("title"));
			info.setItemNum(jsObj.getInt("count"));
			JSONArray jsonArray  = jsObj.getJSONArray("positionItems");
			ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject itemObj = jsonArray.getJSONObject(i);
				HashMap<String, Object> itemData = new HashMap<String, Object>();
				itemData.put(MoreTVScrollLayout.link_data, itemObj.get(MoreTVScrollLayout.link_data));
				itemData.put(MoreTVScrollLayout.item_contentType, itemObj.get(MoreTVScrollLayout.item_contentType));
				itemData.put(MoreTVScrollLayout.item_title, itemObj.get(MoreTVScrollLayout.item_title));
				itemData.put(MoreTVScrollLayout.item_sid, itemObj.get(MoreTVScrollLayout.item_sid));
				itemData.put(MoreTVScrollLayout.item_tag, itemObj.get(MoreTVScrollLayout.item_tag));
				itemData.put(MoreTVScrollLayout.item_year, itemObj.get(MoreTVScrollLayout.item_year));
				itemData.put(MoreTVScrollLayout.item_area, itemObj.get(MoreTVScrollLayout.item_area));
				itemData.put(MoreTVScrollLayout.item_cast, itemObj.get(MoreTVScrollLayout.item_cast));
				itemData.put(MoreTVScrollLayout.item_director, itemObj.get(MoreTVScrollLayout.item_director));
				itemData.put(MoreTVScrollLayout.item_guest, itemObj.get(MoreTVScrollLayout.item_guest));
				itemData.put(MoreTVScrollLayout.item_isHd, itemObj.get(MoreTVScrollLayout.item_isHd));
				itemData.put(MoreTVScrollLayout.item_episodeCount, itemObj.get(MoreTVScrollLayout.item_episodeCount));
				itemData.put(MoreTVScrollLayout.item_episode, itemObj.get(MoreTVScrollLayout.item_episode));
				itemData.put(MoreTVScrollLayout.item_score, itemObj.get(MoreTVScrollLayout.item_score));
				itemData.put(MoreTVScrollLayout.item_icon1, itemObj.get(MoreTVScrollLayout.item_icon1));
				dataList.add(itemData);
			}
			info.setItemsList(dataList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadData(info);
	}

	@Override
	public void onMoviesUpdateError(String errReason) {
		hasData = false;
		isRefreshing = false;
		addBtnMsg(NO_DATA_RESULT_NET_DATA_ERROR);
		isFirstInit = false;
	}

	@Override
	public void onMoviesUpdateSuccess(JSONObject movieUpdateJson) {
		isRefreshing = false;
		parseData(movieUpdateJson);
		isFirstInit = false;
	}

	@Override
	public void onAuthError(String errReason) {
		hasData = false;
		isRefreshing = false;
		addBtnMsg(NO_DATA_RESULT_NET_DATA_ERROR);
	}

	@Override
	public void onAuthSuccess(String accessToken) {
		MORETV.getMoviesUpdate(accessToken, this);
	}

	public boolean hasRefreshBtn() {
		return hasRefreshBtn;
	}

	public void setRefreshBtnState(boolean hasRefreshBtn) {
		this.hasRefreshBtn = hasRefreshBtn;
	}
	
}
