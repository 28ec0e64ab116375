/*
 * Shows a popup channel menu for a D-pad remote: a column of channel types, a channel list for the
 * chosen type, recommendation and live panels above and below the type column, and a file list for
 * importing a channel file from external storage or a stored USB path. Key-downs on the root
 * MyLinearLayout are routed to the Key…Other helpers, which move focus between these areas and
 * call refreshViewEvent. refreshViewEvent keeps currentState (0 type column, 1 channel list, 2
 * right) and sets which views are visible and focusable. Picking a channel sends message 21 to the
 * supplied Handler and closes the popup. A file import scans on a worker thread that fills
 * mFileInfoList, then diyHandler shows the result; picking a file checks it, copies its lines to
 * diy_list.txt and has ChannelManager rebuild the last type's list.
 */
package com.privinor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.activity.ChannelManager;
import com.privinor.adapter.ChannelAdapter;
import com.privinor.adapter.DiyFileAdapter;
import com.privinor.adapter.TypeAdapter;
import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.bean.ChannelType;
import com.privinor.bean.FileSource;
import com.privinor.bean.RecomAppInfo;
import com.privinor.bean.RecomApps;
import com.privinor.db.LiveDataHelper;
import com.privinor.livetv.R;
import com.privinor.util.DownloadUtil;
import com.privinor.util.FileUtil;
import com.privinor.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Popup that owns every view of the menu and keeps the navigation state (current type, state, file
 * selection) that the key handlers and click listeners share.
 */
@SuppressLint("ViewConstructor")
public class ChannelEpg extends PopupWindow implements AdapterView.OnItemClickListener,
		SmoothScrollListView.KeyEventListener {

	private ChannelAdapter mChannelAdapter;
	private SmoothScrollListView mChannelList;
	private SmoothScrollListView mTypeListview;
	private LinearLayout type_layout;
	private LinearLayout channel_layout;
	private LinearLayout tvRecomLayout;
	private SmoothScrollLayout mScrollView;
	private TextView tvChannelTitle;
	private TextView tvRecomTitle;
	private TextView tvGoliveTitle;
	private TextView tvEmptyNote;
	private TextView tvFavControl;
	private TextView tvDiyEmptyNote;
	private LinearLayout tvGoliveLayout;
	private GoLiveTVScrollLayout goliveScrollView;
	private ImageView left_arrow;
	private LinearLayout leadingBtnLayout;
	private Button fileLeadingBtn;
	private RelativeLayout recomLayout;
	private RelativeLayout goliveLayout;
	private LinearLayout favControlLayout;
	private ImageSpan span;
	private Context mContext;
	private Handler mHandler;
	private TypeAdapter mTypeAdapter;

	/**
	 * Moved by adding a FLAG_STATE_* value, so it must stay in the 0..2 range of the STATE_*
	 * constants for the switch in refreshViewEvent to match a case.
	 */
	private int currentState = STATE_CHANNEL;
	/**
	 * The states are consecutive so that one flag of -1, 0 or +1 moves exactly one column: from
	 * STATE_CHANNEL (1), adding FLAG_STATE_LEFT (-1) gives STATE_CHANNEL_LEFT_TYPE (0).
	 */
	private static final int STATE_CHANNEL_LEFT_TYPE = 0, STATE_CHANNEL = 1, STATE_CHANNEL_RIGHT_EPG = 2;
	private static final int FLAG_STATE_LEFT = -1, FLAG_STATE_CURRENT = 0, FLAG_STATE_RIGHT = 1;

	/**
	 * Passed on unchanged to the recommendation scroll layout in init.
	 */
	private DownloadUtil.RecomDownloadListener mDownloadListener;
	private ChannelManager channnelManager;
	/**
	 * Index of the type whose channels are shown; sent as "menuIndex" with a picked channel and
	 * compared with the adapter's last position to detect the file-import type.
	 */
	private int mTypeIndex;

	/**
	 * Message code that diyHandler answers by showing mFileInfoList; sent after a scan and again
	 * when a picked file holds no channels.
	 */
	private static final int REFRESH_FILE_LIST = 5002;
	/**
	 * True while the file-import view applies; a DOWN key on the file button uses it to choose
	 * between the file list and the channel list.
	 */
	private boolean isInFile = false;
	/**
	 * Set as the file list's tag only once results are loaded; file clicks are ignored until the
	 * tag matches.
	 */
	private static final String TAG_LIST_SHOWING_FILE = "in_file";
	/**
	 * Filled by the scan thread and read by diyHandler on the main thread after REFRESH_FILE_LIST
	 * arrives, so it must not be read in between.
	 */
	private ArrayList<FileSource> mFileInfoList;
	private SmoothScrollListView mFileList;
	private DiyFileAdapter mDiyFileAdapter;

	/**
	 * Last clicked channel row; refreshViewEvent also uses it as the type row when the type list
	 * reports no selection (-1).
	 */
	private int selectChanIndex = 1;
	/**
	 * Channel row restored by refreshChannelList, but only when the shown type equals mTypePos.
	 */
	private int mCurPos = 0;
	private int mTypePos = 0;

	// number of key-down events since the last key-up
	private int pressCount = 0;
	/**
	 * Row tracked for the file list, kept in 0..count-1 by the UP and DOWN handlers and reset to 0
	 * after each scan.
	 */
	private int selectFileIndex = 1;

	/**
	 * Runs after init in the constructor, so the file list and its adapter exist only once
	 * construction ends; the listeners that use them fire later.
	 */
	private void loadData() {
		mFileInfoList = new ArrayList<FileSource>();
		mDiyFileAdapter = new DiyFileAdapter(mContext);
	}

	/**
	 * The two adapters are built before init because init attaches them to their list views.
	 */
	public ChannelEpg(Context context, Handler h, int menuIndex, DownloadUtil.RecomDownloadListener downloadListener) {
		super(context);
		mContext = context;
		mHandler = h;
		mChannelAdapter = new ChannelAdapter(context);
		mTypeAdapter = new TypeAdapter(context);
		mDownloadListener = downloadListener;
		channnelManager = ChannelManager.instance(context);
		init();
		loadData();
		setAnimationStyle(R.style.LeftWidgetAnimation);
	}

	/**
	 * Replaces the channel list's data only; the shown type, state and visibility stay as they
	 * are.
	 */
	public void setChannelList(ArrayList<Channel> arr) {
		mChannelAdapter.setChannelList(arr);
	}

	/**
	 * Defaults until init reads the real display size; the animations use them as full off-screen
	 * offsets.
	 */
	private int displayHight = 720, displayWidth = 1080;

	/**
	 * Builds the view tree under a MyLinearLayout root, wires click handlers and reads the display
	 * size; called once from the constructor.
	 */
	@SuppressLint("HandlerLeak")
	private void init() {
		setBackgroundDrawable(new BitmapDrawable());
		// A focusable PopupWindow receives key events, which the D-pad handling below relies on.
		setFocusable(true);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The root is MyLinearLayout so that its dispatchKeyEvent sees every key before the child
		// views do; the inflated layout is attached to it.
		MyLinearLayout rootLayout = new MyLinearLayout(mContext);
		LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.live_epg_layout,
				rootLayout);
		left_arrow = (ImageView) contentLayout.findViewById(R.id.epg_left_arrow);

		tvChannelTitle = (TextView) contentLayout.findViewById(R.id.txt_channel);
		tvChannelTitle.setTypeface(MyApp.mTypeface);

		leadingBtnLayout = (LinearLayout) contentLayout.findViewById(R.id.btn_leading_layout);
		tvRecomLayout = (LinearLayout) contentLayout.findViewById(R.id.recom_item_layout);
		// A click on the recommendation title opens its panel and selects the first item there.
		tvRecomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showRecomList();
				left_arrow.setVisibility(View.VISIBLE);
				mScrollView.selectFirstView();
			}
		});

		// A click on the live title opens its panel and selects its first item.
		tvGoliveLayout = (LinearLayout) contentLayout.findViewById(R.id.golive_item_layout);
		tvGoliveLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showGoliveList();
				left_arrow.setVisibility(View.VISIBLE);
				goliveScrollView.selectFirstView();
			}
		});

		type_layout = (LinearLayout) contentLayout.findViewById(R.id.type_layout);
		// Draws the type column above the channel column, which slides in from the left underneath
		// it.
		type_layout.bringToFront();
		channel_layout = (LinearLayout) contentLayout.findViewById(R.id.channel_layout);
		fileLeadingBtn = (Button) channel_layout.findViewById(R.id.file_leading_btn);
		// Switches the channel column to the file list and starts a scan for candidate channel
		// files.
		fileLeadingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInFile = true;
				mFileInfoList.removeAll(mFileInfoList);
				mFileInfoList.clear();
				mChannelList.setVisibility(View.GONE);
				mFileList.setVisibility(View.VISIBLE);
				tvEmptyNote.setVisibility(View.GONE);
				tvDiyEmptyNote.setVisibility(View.GONE);
				// The button stays unclickable until diyHandler turns it back on, so a second scan
				// cannot start while one is running.
				fileLeadingBtn.setClickable(false);
				fileLeadingBtn.setText(mContext.getResources().getString(R.string.file_leading_btn_loading));
				startLoadAnim(true, mFileList);
				// Scans the external storage root and then, only if a USB device is attached and a
				// path is stored under "save_usb_path", that path; both results are appended
				// before REFRESH_FILE_LIST is posted.
				new Thread(new Runnable() {
					@SuppressLint("InlinedApi")
					public void run() {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							String sdPath = Environment.getExternalStorageDirectory().getPath();
							ArrayList<FileSource> diyList = readFileList(sdPath, R.drawable.icon_sd);
							if (diyList != null) {
								mFileInfoList.addAll(diyList);
							}
						}

						UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
						HashMap<String, UsbDevice> deviceList = new HashMap<String, UsbDevice>();
						deviceList = usbManager.getDeviceList();
						String usbPath = FileUtil.parseStringData(mContext, "save_usb_path");
						// Each part must hold: the device map is non-empty and a stored path
						// exists; otherwise only storage files are listed.
						if (deviceList != null && deviceList.size() != 0 && usbPath != null) {
							ArrayList<FileSource> usbList = readFileList(usbPath, R.drawable.icon_usb);
							if (usbList != null) {
								mFileInfoList.addAll(usbList);
							}
						}
						diyHandler.sendEmptyMessage(REFRESH_FILE_LIST);
					}
				}).start();
			}
		});
		tvEmptyNote = (TextView) contentLayout.findViewById(R.id.empty_note);
		tvEmptyNote.setTypeface(MyApp.mTypeface);

		tvDiyEmptyNote = (TextView) contentLayout.findViewById(R.id.not_found_list_note);
		tvDiyEmptyNote.setTypeface(MyApp.mTypeface);

		tvRecomTitle = (TextView) contentLayout.findViewById(R.id.recom_title);
		tvRecomTitle.setTypeface(MyApp.mTypeface);

		tvGoliveTitle = (TextView) contentLayout.findViewById(R.id.golive_title);
		tvGoliveTitle.setTypeface(MyApp.mTypeface);

		mTypeListview = (SmoothScrollListView) contentLayout.findViewById(R.id.type_listview);
		mTypeListview.setAdapter(mTypeAdapter);

		// Row 0 and the last row need their own handling; every other row goes straight to
		// refreshView.
		mTypeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				boolean isClick = true;
				// Row 0 is shown even when it has no channels, with the empty note visible and the
				// file controls hidden.
				if (position == 0) {
					ArrayList<Channel> favList = channnelManager.getListByIndex(position);
					if (favList == null || favList.size() < 1) {
						tvEmptyNote.setVisibility(View.VISIBLE);
					} else {
						tvDiyEmptyNote.setVisibility(View.GONE);
					}
					fileLeadingBtn.setVisibility(View.GONE);
					tvDiyEmptyNote.setVisibility(View.GONE);
					mChannelList.setVisibility(View.VISIBLE);
					recomLayout.setVisibility(View.GONE);
					goliveLayout.setVisibility(View.GONE);
					channel_layout.setVisibility(View.VISIBLE);
					mChannelAdapter.setChannelList(favList);

					favControlLayout.setVisibility(View.VISIBLE);
					mChannelAdapter.setChannelList(favList);
					refreshView(position, 0, isClick);
				} else if (position == mTypeAdapter.getCount() - 1) {
					ArrayList<Channel> diyList = channnelManager.getListByIndex(position);
					mChannelAdapter.setChannelList(diyList);
					if (diyList == null || diyList.size() == 0) {
						mFileList.setVisibility(View.GONE);
						fileLeadingBtn.setVisibility(View.VISIBLE);
						leadingBtnLayout.setVisibility(View.VISIBLE);
						tvDiyEmptyNote.setVisibility(View.VISIBLE);
						recomLayout.setVisibility(View.GONE);
						goliveLayout.setVisibility(View.GONE);
						channel_layout.setVisibility(View.VISIBLE);
						favControlLayout.setVisibility(View.GONE);
						System.out.println("1111111");
						fileLeadingBtn.setVisibility(View.VISIBLE);
						fileLeadingBtn.setFocusable(true);
						fileLeadingBtn.requestFocus();
					} else {
						System.out.println("else");
						refreshView(position, 0, isClick);
					}

				} else {
					refreshView(position, 0, isClick);
				}
			}
		});

		mChannelList = (SmoothScrollListView) contentLayout.findViewById(R.id.channel_listview);
		mChannelList.setAdapter(mChannelAdapter);
		// Channel clicks are handled by onItemClick of this class.
		mChannelList.setOnItemClickListener(this);

		mFileList = (SmoothScrollListView) contentLayout.findViewById(R.id.file_listview);
		// Importing a file takes three steps that each must succeed: readFile checks the file
		// holds channels, copyFile writes it to diy_list.txt, then ChannelManager replaces the old
		// list with one built from it and the stored favourites.
		mFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int pos, long id) {
				boolean isClick = true;
				String str = (String) mFileList.getTag();
				if (!TextUtils.isEmpty(str)) {
					if (str.equals(TAG_LIST_SHOWING_FILE)) {
						ArrayList<String> liveFavs = LiveDataHelper.instance().queryFavs();
						boolean diyListResult = false;
						// Guards against a click whose row is past the loaded list; in that case
						// diyListResult stays false and the file list is shown again.
						if (pos < mFileInfoList.size()) {
							String readFilePath = mFileInfoList.get(pos).getFilePath();
							String sdPath = Environment.getExternalStorageDirectory().getPath();
							boolean diyList = readFile(mFileInfoList.get(pos).getFilePath(),
									mFileInfoList.get(pos).getFileName(), R.drawable.icon_sd);

							if (diyList) {
								boolean copyResult = copyFile(readFilePath, sdPath);
								if (copyResult) {
									channnelManager.removeOldDiyList();
									diyListResult = channnelManager.addDiyListItem(liveFavs);
								}
							}

						}

						// On success the popup leaves file mode and shows the last type's new
						// channels; on failure the file list keeps focus for another pick.
						if (diyListResult) {
							isInFile = false;
							ToastHelper.fastToast(mContext, mContext.getString(R.string.diy_list_add_success));
							startLoadAnim(true, mChannelList);
							refreshChannelList(mTypeAdapter.getCount() - 1);
							refreshView(mTypeAdapter.getCount() - 1, 0, isClick);
						} else {
							startLoadAnim(true, mFileList);
							mFileList.setNeedMark(true);
							mFileList.showSelectBg(true);
							mFileList.setFocusable(true);
						}
					}
				}
			}
		});

		recomLayout = (RelativeLayout) contentLayout.findViewById(R.id.recom_layout);
		goliveLayout = (RelativeLayout) contentLayout.findViewById(R.id.golive_layout);
		mScrollView = (SmoothScrollLayout) contentLayout.findViewById(R.id.recom_scroll_layout);
		mScrollView.setDownLoadListener(mDownloadListener);

		goliveScrollView = (GoLiveTVScrollLayout) contentLayout.findViewById(R.id.golive_scroll_layout);
		goliveScrollView.setHandler(mHandler);

		favControlLayout = (LinearLayout) contentLayout.findViewById(R.id.fav_control_layout);
		tvFavControl = (TextView) contentLayout.findViewById(R.id.fav_control_note);
		// The icon replaces the characters from length-7 up to, but not including, length-5; for a
		// 20-character note these are indices 13 and 14. The note must be at least 7 characters
		// long or setSpan throws.
		span = new ImageSpan(mContext, R.drawable.icon_ok_mini);
		final SpannableString spanStr = new SpannableString(mContext.getResources().getString(
				R.string.fav_control_note));
		spanStr.setSpan(span, spanStr.length() - 7, spanStr.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvFavControl.setTypeface(MyApp.mTypeface);
		tvFavControl.setText(spanStr);

		setContentView(rootLayout);

		// The real size replaces the defaults so that the slide animations start fully off screen.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		displayHight = wm.getDefaultDisplay().getHeight();
		displayWidth = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Reloads the recommendation panel from ChannelManager's current recommendation data.
	 */
	public void notifyRecomList() {
		mScrollView.loadData(channnelManager.getRecomList());
	}

	/**
	 * Collects the package names of all recommended apps, taking the entry for each line ID in the
	 * order of getLineIDs; IDs {2, 5} holding 3 and 1 apps give 4 names. Returns null when there
	 * is no recommendation data or no line IDs.
	 */
	public String[] getXMLApps() {
		String xmlApps[] = null;

		RecomApps recomAppList = channnelManager.getRecomList();

		if (recomAppList != null) {
			ArrayList<RecomAppInfo> appInfoList = new ArrayList<RecomAppInfo>();
			int[] lineIDs = recomAppList.getLineIDs();
			if (lineIDs != null) {
				for (int id : recomAppList.getLineIDs()) {
					appInfoList.addAll(recomAppList.getAllDataList().get(id));
				}
				if (appInfoList != null) {
					xmlApps = new String[appInfoList.size()];
					for (int i = 0; i < appInfoList.size(); i++) {
						xmlApps[i] = appInfoList.get(i).getPackageName();
					}
				}
			}

		}

		return xmlApps;
	}

	/**
	 * Slides the view vertically into place over 350 ms, starting one display height above it when
	 * down is true and below it otherwise; with a height of 720 it runs from -720 to 0.
	 */
	private void startLoadAnim(boolean down, View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator appear = ObjectAnimator.ofFloat(view, "translationY", down ? -displayHight : displayHight, 0);
		appear.setDuration(350);
		animatorSet.play(appear);
		animatorSet.start();
	}

	/**
	 * Slides the view in from one display width to the left while fading it from transparent to
	 * opaque, both over 450 ms.
	 */
	private void startShowAnim(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator appear = ObjectAnimator.ofFloat(view, "translationX", -displayWidth, 0f);
		appear.setDuration(450);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		alpha.setDuration(450);
		animatorSet.play(appear).with(alpha);
		animatorSet.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectChanIndex = position;
		Bundle bundle = new Bundle();
		bundle.putInt("channelIndex", position);
		bundle.putInt("menuIndex", mTypeIndex);
		Message msg = new Message();
		msg.what = 21;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		dismiss();
	}

	/**
	 * Asks ChannelManager for the type index step away from the current one and shows that type
	 * from its first channel.
	 */
	protected void turnList(int step) {
		mTypeIndex = channnelManager.stepChannelList(mTypeIndex, step);
		refreshView(mTypeIndex, 0, false);

	}

	/**
	 * Makes type the shown type: reloads the type names, selects the row and loads its channels.
	 * An empty list leaves the adapter's old data in place and only moves focus. It then resets
	 * the state to STATE_CHANNEL and lets refreshViewEvent set focus and visibility with no state
	 * step.
	 */
	public void refreshView(int type, int pos, boolean isClick) {
		mTypeIndex = type;
		mTypeAdapter.setList(channnelManager.getTypes());
		mTypeListview.setSelection(type);
		ArrayList<Channel> ml = channnelManager.getListByIndex(type);
		if (ml != null && ml.size() != 0) {
			mChannelAdapter.setChannelList(ml);
		} else {
			mChannelList.requestFocus();
		}
		mChannelList.setSelection(pos);
		currentState = STATE_CHANNEL;

		refreshViewEvent(type, FLAG_STATE_CURRENT, isClick);
	}

	/**
	 * Stores the type and channel row that refreshChannelList later restores as the selection.
	 */
	public void setCurrentPos(int p_type, int cp) {
		mTypePos = p_type;
		mCurPos = cp;
	}

	@SuppressLint("InlinedApi")
	private boolean refreshViewEvent(int type, int flag, boolean isClick) {
		boolean needRepeat = true;
		currentState += flag;
		System.out.println("position:" + type);
		System.out.println("selection:" + mTypeListview.getSelectedItemPosition());
		System.out.println("isClick:" + isClick);
		boolean isBackup;
		// A click decides by the clicked type and a key by the type list's selection; in both
		// cases only type 0 counts, and it shows favControlLayout.
		if (isClick ? type != 0 : mTypeListview.getSelectedItemPosition() != 0) {
			isBackup = false;
		} else {
			isBackup = true;
		}
		if (isBackup) {
			favControlLayout.setVisibility(View.VISIBLE);
		} else if (mFileList.getVisibility() == View.VISIBLE) {
			mFileList.setFocusable(true);
			mFileList.requestFocus();
			mFileList.setSelection(selectFileIndex);
			favControlLayout.setVisibility(View.GONE);
		} else if (mFileList.getVisibility() == View.VISIBLE || mChannelList.getVisibility() == View.VISIBLE) {
			mChannelList.setFocusable(true);
			mChannelList.requestFocus();
			favControlLayout.setVisibility(View.GONE);
		} else {
			fileLeadingBtn.setFocusable(true);
			fileLeadingBtn.requestFocus();
			favControlLayout.setVisibility(View.GONE);
		}
		switch (currentState) {
		// Type column: focus moves to the type list, and if its selected row maps to a menu index
		// other than mTypeIndex, the channel column slides in with that type's channels. An index
		// of -1 leaves the shown list as it is.
		case STATE_CHANNEL_LEFT_TYPE:
			mTypeListview.setFocusable(true);
			mChannelList.setFocusable(false);
			recomLayout.setFocusable(false);
			goliveLayout.setFocusable(false);
			type_layout.setVisibility(View.VISIBLE);
			mTypeListview.requestFocus();
			channel_layout.setVisibility(View.VISIBLE);
			left_arrow.setVisibility(View.GONE);
			int position = mTypeListview.getSelectedItemPosition();
			ChannelType nextType = (ChannelType) mTypeAdapter.getItem(position);
			if (nextType != null) {
				int index = channnelManager.getMenuIndex(nextType.id);
				if (nextType != null && (mTypeIndex != index)) {
					mTypeIndex = index;
					if (mTypeIndex != -1) {
						startShowAnim(channel_layout);
						mChannelList.setVisibility(View.VISIBLE);
						recomLayout.setVisibility(View.GONE);
						goliveLayout.setVisibility(View.GONE);
						channel_layout.setVisibility(View.VISIBLE);
						refreshChannelList(mTypeIndex);
					}
				}
			}

			break;
		case STATE_CHANNEL:
			channel_layout.setVisibility(View.VISIBLE);
			position = mTypeListview.getSelectedItemPosition();
			// No selection in the type list gives -1, so the last clicked channel row is used in
			// its place.
			if (position < 0) {
				position = selectChanIndex;
			}
			nextType = (ChannelType) mTypeAdapter.getItem(position);
			int index = -1;
			if (nextType != null) {
				index = channnelManager.getMenuIndex(nextType.id);
			}
			// && binds tighter than ||, so the test is (index valid and the current list
			// non-empty) or the current type is the last one. An empty last type still enters this
			// branch so that its file button appears.
			if (index != -1
					&& channnelManager.getListByIndex(mTypeIndex) != null
					&& channnelManager.getListByIndex(mTypeIndex).size() > 0
					|| mTypeIndex == (mTypeAdapter.getCount() - 1)) {
				recomLayout.setVisibility(View.GONE);
				goliveLayout.setVisibility(View.GONE);
				tvGoliveLayout.setFocusable(false);
				mTypeListview.setFocusable(false);
				mChannelList.setFocusable(true);
				mChannelList.requestFocus();
				channel_layout.setVisibility(View.VISIBLE);
				mChannelList.setVisibility(View.VISIBLE);
				left_arrow.setVisibility(View.VISIBLE);
				tvEmptyNote.setVisibility(View.GONE);
				tvDiyEmptyNote.setVisibility(View.GONE);
				if (mTypeIndex == (mTypeAdapter.getCount() - 1)) {
					leadingBtnLayout.setVisibility(View.VISIBLE);
					fileLeadingBtn.setVisibility(View.VISIBLE);
				} else {
					leadingBtnLayout.setVisibility(View.GONE);
					fileLeadingBtn.setVisibility(View.GONE);
				}
				mFileList.setVisibility(View.GONE);
			} else {
				// The state is restored to what it was before the step, and the false result tells
				// the caller the move did not happen.
				needRepeat = false;
				currentState -= flag;
			}
			break;
		// The right state is left again at once: currentState goes back to 1 and only the arrow
		// changes.
		case STATE_CHANNEL_RIGHT_EPG:
			left_arrow.setVisibility(View.VISIBLE);
			currentState--;
			break;
		}

		return needRepeat;
	}

	/**
	 * Hides the channel and file controls and shows either the recommendation panel or, with no
	 * data, the empty note. The panel is made unfocusable so that focus stays on the title until
	 * RIGHT moves it in.
	 */
	private void showRecomList() {
		mChannelList.setVisibility(View.GONE);
		mChannelList.setFocusable(false);
		tvDiyEmptyNote.setVisibility(View.GONE);
		fileLeadingBtn.setVisibility(View.GONE);
		mFileList.setVisibility(View.GONE);

		RecomApps appList = channnelManager.getRecomList();
		if (appList == null || appList.getAllDataList().size() <= 0) {
			recomLayout.setVisibility(View.GONE);
			goliveLayout.setVisibility(View.GONE);
			channel_layout.setVisibility(View.VISIBLE);
			tvEmptyNote.setVisibility(View.VISIBLE);
			String text = mContext.getResources().getString(R.string.empty_recom_note);
			Spannable WordtoSpan = new SpannableString(text);

			// The first 4 characters are drawn at 50 px and the rest at 25 px, so the note text
			// must have at least 4 characters.
			WordtoSpan.setSpan(new AbsoluteSizeSpan(50), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new AbsoluteSizeSpan(25), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvEmptyNote.setText(WordtoSpan);
			startShowAnim(channel_layout);
		} else {
			recomLayout.setVisibility(View.VISIBLE);
			goliveLayout.setVisibility(View.GONE);
			channel_layout.setVisibility(View.GONE);
			tvEmptyNote.setVisibility(View.GONE);
			startShowAnim(recomLayout);
		}
		recomLayout.clearFocus();
		recomLayout.setFocusable(false);
	}

	/**
	 * Unlike showRecomList it shows the panel whether or not it has data; focus stays on the title
	 * as well.
	 */
	private void showGoliveList() {
		mChannelList.setVisibility(View.GONE);
		mChannelList.setFocusable(false);
		tvDiyEmptyNote.setVisibility(View.GONE);
		fileLeadingBtn.setVisibility(View.GONE);
		mFileList.setVisibility(View.GONE);

		goliveLayout.setVisibility(View.VISIBLE);
		recomLayout.setVisibility(View.GONE);
		channel_layout.setVisibility(View.GONE);
		tvEmptyNote.setVisibility(View.GONE);
		startShowAnim(goliveLayout);

		goliveLayout.clearFocus();
		goliveLayout.setFocusable(false);
	}

	/**
	 * Loads the channels of type and picks one of four layouts: empty or not, and last type or
	 * not. The last type shows the file button in both cases. Its branches compare mTypeIndex, not
	 * the type argument, with the adapter's last position.
	 */
	private void refreshChannelList(int type) {
		ArrayList<Channel> ml = channnelManager.getListByIndex(type);
		if (ml == null || ml.size() == 0) {
			if (mTypeIndex == mTypeAdapter.getCount() - 1) {
				isInFile = true;
				tvEmptyNote.setVisibility(View.GONE);
				mChannelList.setVisibility(View.GONE);
				tvDiyEmptyNote.setVisibility(View.VISIBLE);
				leadingBtnLayout.setVisibility(View.VISIBLE);
				fileLeadingBtn.setVisibility(View.VISIBLE);
				fileLeadingBtn.setText(R.string.file_leading_btn_name);
			} else {
				tvEmptyNote.setVisibility(View.VISIBLE);
				tvEmptyNote.setText(mContext.getString(R.string.empty_fav_note));
				tvDiyEmptyNote.setVisibility(View.GONE);
				leadingBtnLayout.setVisibility(View.GONE);
				fileLeadingBtn.setVisibility(View.GONE);
				mFileList.setVisibility(View.GONE);
			}

		} else {
			if (mTypeIndex == mTypeAdapter.getCount() - 1) {
				isInFile = false;
				mChannelList.setVisibility(View.VISIBLE);
				mChannelList.setFocusable(true);
				mChannelList.setSelection(0);
				leadingBtnLayout.setVisibility(View.VISIBLE);
				fileLeadingBtn.setVisibility(View.VISIBLE);
				fileLeadingBtn.setText(R.string.file_leading_btn_name);
				tvEmptyNote.setVisibility(View.GONE);
				tvDiyEmptyNote.setVisibility(View.GONE);
				mFileList.setVisibility(View.GONE);
			} else {
				tvEmptyNote.setVisibility(View.GONE);
				tvDiyEmptyNote.setVisibility(View.GONE);
				leadingBtnLayout.setVisibility(View.GONE);
				fileLeadingBtn.setVisibility(View.GONE);
				mFileList.setVisibility(View.GONE);
			}
		}
		mChannelAdapter.setChannelList(ml);
		// The stored row is kept only when returning to the type set by setCurrentPos; any other
		// type starts at row 0.
		if (mTypeIndex == mTypePos) {
			mChannelList.setSelection(mCurPos);
		} else {
			mChannelList.setSelection(0);
		}
	}

	class TypeFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}

	}

	/**
	 * Root view that takes over D-pad key-downs; pressCount lets each handler tell the first
	 * key-down of a press from auto-repeats.
	 */
	class MyLinearLayout extends LinearLayout {

		public MyLinearLayout(Context context) {
			super(context);
		}

		public MyLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Moves focus out of a side panel back onto its title, shows the title's background and
		 * sets the state to the type column.
		 */
		public void ScrollLeft(ViewGroup preLayout, ViewGroup afterLayout, int viewFocusBgID) {
			preLayout.setBackgroundResource(viewFocusBgID);
			preLayout.setFocusable(true);
			preLayout.requestFocus();
			mTypeListview.setFocusable(false);
			afterLayout.clearFocus();
			afterLayout.setFocusable(false);
			currentState = 0;
			left_arrow.setVisibility(View.GONE);
		}

		/**
		 * Handles the LEFT key when neither the recommendation nor the live panel has focus.
		 */
		private void KeyLeftOther() {
			// Outside the type column LEFT steps one state left; in the type column it only moves
			// focus from the file button or file list back to the type list.
			if (currentState != 0) {
				refreshViewEvent(mTypeIndex, -1, false);
			} else {
				if (fileLeadingBtn.hasFocus() || mFileList.hasFocus()) {
					mTypeListview.setFocusable(true);
					mTypeListview.requestFocus();
					mFileList.clearFocus();
				}
			}
		}

		/**
		 * Handles the RIGHT key: moves focus from the title items or the type list into the content on the right.
		 */
		private void KeyRightOther() {
			// RIGHT enters the recommendation panel only if it has data, and sets the state
			// straight to 1 instead of going through refreshViewEvent.
			if (tvRecomLayout.hasFocus()) {
				RecomApps appList = channnelManager.getRecomList();
				if (appList != null && appList.getAllDataList() != null && appList.getAllDataList().size() > 0) {
					tvRecomLayout.setBackgroundResource(R.drawable.channel_select);
					tvRecomLayout.setFocusable(false);
					mTypeListview.setFocusable(false);
					recomLayout.setFocusable(true);
					recomLayout.requestFocus();
					currentState = 1;
					left_arrow.setVisibility(View.VISIBLE);
					mScrollView.selectFirstView();
				}
			} else if (tvGoliveLayout.hasFocus()) {
				if (goliveScrollView.hasData()) {
					tvGoliveLayout.setBackgroundResource(R.drawable.channel_select);
					tvGoliveLayout.setFocusable(false);
					mTypeListview.setFocusable(false);
					goliveLayout.setFocusable(true);
					goliveLayout.requestFocus();
					currentState = 1;
					left_arrow.setVisibility(View.VISIBLE);
					goliveScrollView.selectFirstView();
				} else if (goliveScrollView.hasRefreshBtn()) {
					tvGoliveLayout.setBackgroundResource(R.drawable.channel_select);
					tvGoliveLayout.setFocusable(false);
					goliveLayout.setFocusable(true);
					goliveLayout.requestFocus();
					currentState = 1;
					left_arrow.setVisibility(View.VISIBLE);
					goliveScrollView.selectBtn();
				}
			} else if (!fileLeadingBtn.hasFocus()) {
				if (mFileList.getVisibility() == View.VISIBLE) {
					mTypeListview.clearFocus();
					mFileList.setNeedMark(true);
					mFileList.showSelectBg(true);
					mFileList.setFocusable(true);
					mFileList.requestFocus();
					mFileList.setSelection(selectFileIndex);
					favControlLayout.setVisibility(View.GONE);
				} else if (mFileList.getVisibility() == View.VISIBLE
						|| mChannelList.getVisibility() == View.VISIBLE) {
					refreshViewEvent(mTypeIndex, 1, false);
				} else {
					fileLeadingBtn.setFocusable(true);
					fileLeadingBtn.requestFocus();
					favControlLayout.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Handles the UP key. Returns 1 if the key is consumed, 0 if it was not handled and -1 if the default
		 * dispatch should handle it.
		 */
		private int KeyUpOther(KeyEvent event) {
			int needSuperEvent = 1;

			if (mFileList.hasFocus()) {
				// The tracked row goes down by one but never below 0.
				selectFileIndex--;
				if (selectFileIndex < 0) {
					selectFileIndex = 0;
				}
				// At the top row UP leaves the list for the file button; at any other row -1 lets
				// default dispatch move the selection.
				if (mFileList.getSelectedItemPosition() == 0) {
					mFileList.clearFocus();
					mFileList.setNeedMark(false);
					mFileList.showSelectBg(true);
					mFileList.setFocusable(false);
					fileLeadingBtn.requestFocus();
				} else {
					needSuperEvent = -1;
				}
			} else if (mTypeListview.hasFocus() && mTypeListview.getSelectedItemPosition() == 0) {
				mTypeListview.clearFocus();
				mTypeListview.setNeedMark(false);
				mTypeListview.showSelectBg(true);
				mTypeListview.setFocusable(false);
				tvRecomLayout.setFocusable(true);
				tvRecomLayout.requestFocus();
				showRecomList();
			} else if (tvRecomLayout.hasFocus()) {
				// Only the first key-down of a press moves on, so holding the key does not skip
				// through several areas at once.
				if (pressCount <= 1) {
					tvRecomLayout.setFocusable(false);
					recomLayout.setVisibility(View.GONE);
					tvGoliveLayout.setFocusable(true);
					tvGoliveLayout.requestFocus();
					showGoliveList();
				}
			} else if (recomLayout.hasFocus()) {
				needSuperEvent = -1;
			} else {
				// From the live title UP wraps to the bottom of the type list; if that row is
				// already selected its channels are shown at once.
				if (tvGoliveLayout.hasFocus()) {
					mTypeListview.setNeedMark(true);
					mTypeListview.showSelectBg(true);
					mTypeListview.setFocusable(true);
					if (mTypeListview.getSelectedItemPosition() == mTypeListview.getCount() - 1) {
						goliveLayout.setVisibility(View.GONE);
						channel_layout.setVisibility(View.VISIBLE);
						mChannelList.setVisibility(View.VISIBLE);
						startShowAnim(channel_layout);
						mTypeListview.requestFocus();
						refreshChannelList(mTypeListview.getCount() - 1);
						return needSuperEvent;
					}
					mTypeListview.setSelection(mTypeListview.getCount() - 1);
					startLoadAnim(false, mTypeListview);
				} else if (goliveLayout.hasFocus()) {
					// A live panel without data sends focus back to its title; with data, -1 lets
					// default dispatch move within the panel.
					if (!goliveScrollView.hasData()) {
						tvGoliveLayout.setBackgroundResource(R.drawable.recom_title_bg);
						tvGoliveLayout.setFocusable(true);
						tvGoliveLayout.requestFocus();
						mTypeListview.setFocusable(false);
						goliveLayout.clearFocus();
						goliveLayout.setFocusable(false);
						currentState = 0;
						left_arrow.setVisibility(View.GONE);
						return needSuperEvent;
					}
					return -1;
				} else if (fileLeadingBtn.hasFocus()) {
					// UP on the file button jumps to the bottom row of whichever list is visible,
					// the file list before the channel list.
					if (pressCount <= 1) {
						if (mFileList.getVisibility() == View.VISIBLE) {
							selectFileIndex = mDiyFileAdapter.getCount() - 1;
							fileLeadingBtn.clearFocus();
							mFileList.setNeedMark(true);
							mFileList.showSelectBg(true);
							mFileList.setFocusable(true);
							startLoadAnim(false, mFileList);
							mFileList.requestFocus();
							mFileList.setSelection(selectFileIndex);
						} else if (mChannelList.getVisibility() == View.VISIBLE) {
							mChannelList.setFocusable(true);
							startLoadAnim(false, mChannelList);

							mChannelList.requestFocus();
							mChannelList.setSelection(mChannelAdapter.getCount() - 1);
						}
					}
					return needSuperEvent;
				}
				isInFile = false;
				// Unless focus is on the channel list's top row, default dispatch moves focus and
				// refreshViewEvent then syncs the layout; 0 tells the caller default dispatch did
				// not consume the key.
				if (mChannelList == null || !mChannelList.hasFocus() || mChannelList.getSelectedItemPosition() != 0) {
					boolean ret = MyLinearLayout.super.dispatchKeyEvent(event);
					refreshViewEvent(mTypeIndex, 0, false);
					if (!ret) {
						needSuperEvent = 0;
					}
				} else {
					// At the top of the channel list UP wraps: for the last type to the file
					// button, otherwise to the last channel. It animates only when there are more
					// than 11 rows.
					if (mTypeIndex == mTypeAdapter.getCount() - 1) {
						fileLeadingBtn.requestFocus();
					} else {
						mChannelList.setSelection(mChannelList.getCount() - 1);
						if (mChannelList.getCount() > 11) {
							startLoadAnim(false, mChannelList);
						}
					}
				}
			}
			return needSuperEvent;
		}

		/**
		 * Handles the DOWN key, with the same return codes as KeyUpOther.
		 */
		private int KeyDownOther(KeyEvent event) {
			int needSuperEvent = 1;
			if (mFileList.hasFocus()) {
				// The tracked row goes up by one but never past the last row; with 4 files it
				// stays at 3.
				selectFileIndex++;
				if (selectFileIndex > mDiyFileAdapter.getCount() - 1) {
					selectFileIndex = mDiyFileAdapter.getCount() - 1;
				}
				// At the last row focus goes to the file button, yet -1 is still returned, so
				// default dispatch also runs.
				if (mFileList.getSelectedItemPosition() == mDiyFileAdapter.getCount() - 1) {
					mFileList.clearFocus();
					mFileList.setNeedMark(false);
					mFileList.showSelectBg(true);
					mFileList.setFocusable(false);
					fileLeadingBtn.requestFocus();

				}
				needSuperEvent = -1;
			} else if (mTypeListview.hasFocus()
					&& mTypeListview.getSelectedItemPosition() == mTypeListview.getCount() - 1) {
				mTypeListview.clearFocus();
				mTypeListview.setNeedMark(false);
				mTypeListview.showSelectBg(true);
				mTypeListview.setFocusable(false);
				showGoliveList();
				tvGoliveLayout.setFocusable(true);
				tvGoliveLayout.requestFocus();
			} else {
				// From the recommendation title DOWN wraps to the top of the type list; if row 0
				// is already selected its channels are shown at once.
				if (tvRecomLayout.hasFocus()) {
					if (pressCount > 1) {
						return needSuperEvent;
					}
					mTypeListview.setNeedMark(true);
					mTypeListview.showSelectBg(true);
					mTypeListview.setFocusable(true);
					tvRecomLayout.setFocusable(false);
					if (mTypeListview.getSelectedItemPosition() == 0) {
						recomLayout.setVisibility(View.GONE);
						channel_layout.setVisibility(View.VISIBLE);
						mChannelList.setVisibility(View.VISIBLE);
						startShowAnim(channel_layout);
						mTypeListview.requestFocus();
						refreshChannelList(0);
						return needSuperEvent;
					}
					mTypeListview.setSelection(0);
					startLoadAnim(true, mTypeListview);
					favControlLayout.setVisibility(View.VISIBLE);
				} else if (tvGoliveLayout.hasFocus()) {
					mTypeListview.setNeedMark(false);
					mTypeListview.showSelectBg(true);
					mTypeListview.setFocusable(false);
					showRecomList();
					tvRecomLayout.setFocusable(true);
					tvRecomLayout.requestFocus();
					return needSuperEvent;
				} else if (recomLayout.hasFocus()) {
					return -1;
				} else if (goliveLayout.hasFocus()) {
					if (!goliveScrollView.hasData()) {
						tvGoliveLayout.setBackgroundResource(R.drawable.recom_title_bg);
						tvGoliveLayout.setFocusable(true);
						tvGoliveLayout.requestFocus();
						mTypeListview.setFocusable(false);
						goliveLayout.clearFocus();
						goliveLayout.setFocusable(false);
						currentState = 0;
						left_arrow.setVisibility(View.GONE);
						return needSuperEvent;
					}
					return -1;
				} else if (fileLeadingBtn.hasFocus()) {
					// DOWN on the file button enters the file list at row 0 while isInFile is set,
					// otherwise the channel list at row 0.
					if (pressCount <= 1) {
						if (isInFile) {
							selectFileIndex = 0;
							fileLeadingBtn.clearFocus();
							mFileList.setNeedMark(true);
							mFileList.showSelectBg(true);
							mFileList.setFocusable(true);
							startLoadAnim(true, mFileList);
							mFileList.requestFocus();
							mFileList.setSelection(selectFileIndex);
						} else {
							mChannelList.setFocusable(true);
							startLoadAnim(true, mChannelList);
							mChannelList.requestFocus();
							mChannelList.setSelection(0);
						}
					}
					return needSuperEvent;
				}
				isInFile = false;
				// At the bottom of the channel list DOWN wraps to row 0, or to the file button for
				// the last type; all other positions go through default dispatch.
				if (mChannelList == null || !mChannelList.hasFocus()
						|| mChannelList.getSelectedItemPosition() != mChannelList.getCount() - 1) {
					boolean ret = MyLinearLayout.super.dispatchKeyEvent(event);
					refreshViewEvent(mTypeIndex, 0, false);
					if (!ret) {
						needSuperEvent = 0;
					}
				} else {
					if (mTypeIndex == mTypeAdapter.getCount() - 1) {
						fileLeadingBtn.requestFocus();
					} else {
						mChannelList.setSelection(0);
						if (mChannelList.getCount() > 11) {
							startLoadAnim(true, mChannelList);
						}
					}
				}
			}
			return needSuperEvent;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean needSuperEvent = true;
			// Key-downs add to pressCount and key-ups reset it to 0, so pressCount is 1 on the
			// first key-down of a press and higher on repeats.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				pressCount++;

				int keyCode = event.getKeyCode();
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// LEFT leaves the recommendation panel only from its leftmost item; otherwise
					// the panel moves focus itself.
					if (recomLayout.hasFocus()) {
						if (mScrollView.isFocusOnLeftItem()) {
							ScrollLeft(tvRecomLayout, recomLayout, R.drawable.recom_title_bg);
						} else {
							needSuperEvent = super.dispatchKeyEvent(event);
						}
					} else if (goliveLayout.hasFocus()) {
						if (goliveScrollView.isFocusOnLeftItem() || goliveScrollView.hasRefreshBtn()) {
							ScrollLeft(tvGoliveLayout, goliveLayout, R.drawable.recom_title_bg);
						} else {
							needSuperEvent = super.dispatchKeyEvent(event);
						}
					} else if (goliveLayout.hasFocus()) {
						if (goliveScrollView.isFocusOnLeftItem() || goliveScrollView.hasRefreshBtn()) {
							ScrollLeft(tvGoliveLayout, goliveLayout, R.drawable.recom_title_bg);
						} else {
							needSuperEvent = super.dispatchKeyEvent(event);
						}
					} else {
						KeyLeftOther();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Outside state 2 RIGHT is handled here unless a side panel has focus, in
					// which case the panel moves focus.
					if (currentState != 2) {
						if (!recomLayout.hasFocus() && !goliveLayout.hasFocus()) {
							KeyRightOther();
						} else {
							needSuperEvent = super.dispatchKeyEvent(event);
						}
					} else {
						if (recomLayout.hasFocus()) {
							needSuperEvent = super.dispatchKeyEvent(event);
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// Maps the helper's code: 0 not consumed, 1 consumed, anything else passed to
					// default dispatch.
					switch (KeyUpOther(event)) {
					case 0:
						needSuperEvent = false;
						break;
					case 1:
						needSuperEvent = true;
						break;
					default:
						needSuperEvent = super.dispatchKeyEvent(event);
						break;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					switch (KeyDownOther(event)) {
					case 0:
						needSuperEvent = false;
						break;
					case 1:
						needSuperEvent = true;
						break;
					default:
						needSuperEvent = super.dispatchKeyEvent(event);
						break;
					}
					break;
				default:
					needSuperEvent = super.dispatchKeyEvent(event);
					break;
				}
			} else {
				pressCount = 0;
				needSuperEvent = super.dispatchKeyEvent(event);
			}
			return needSuperEvent;
		}

	}

	@Override
	public void dismiss() {
		tvRecomLayout.setBackgroundResource(R.drawable.recom_title_bg);
		tvRecomLayout.setFocusable(false);
		mTypeListview.setNeedMark(true);
		mTypeListview.showSelectBg(false);

		tvGoliveLayout.setBackgroundResource(R.drawable.recom_title_bg);
		tvGoliveLayout.setFocusable(false);
		super.dismiss();
	}

	/**
	 * Shows the list of found channel files once the file search has finished.
	 */
	@SuppressLint({ "HandlerLeak", "InlinedApi" })
	private Handler diyHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_FILE_LIST:
				mDiyFileAdapter.setFileDatas(mFileInfoList);
				mFileList.setAdapter(mDiyFileAdapter);
				// The tag turns on file clicks; the button becomes clickable again with its
				// search-again text whether or not files were found.
				mFileList.setTag(TAG_LIST_SHOWING_FILE);
				LogUtils.specialLog("mFileInfoList = " + mFileInfoList);
				if (mFileInfoList == null || mFileInfoList.size() == 0) {
					ToastHelper.fastToast(mContext, mContext.getString(R.string.cannot_diy_find_file_toast));
					tvEmptyNote.setVisibility(View.VISIBLE);
					tvEmptyNote.setText(mContext.getString(R.string.cannot_diy_find_file));
				}
				fileLeadingBtn.setText(mContext.getResources().getString(R.string.btn_search_again));
				fileLeadingBtn.setClickable(true);
				if (mFileList != null) {
					fileLeadingBtn.clearFocus();
					mFileList.setNeedMark(true);
					mFileList.showSelectBg(true);
					mFileList.setFocusable(true);
					// Focus goes to the first file row, and selectFileIndex is reset to match it.
					mFileList.requestFocus();
					selectFileIndex = 0;
					mFileList.setSelection(selectFileIndex);
				} else {
					tvEmptyNote.setVisibility(View.VISIBLE);
					fileLeadingBtn.requestFocus();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean needSuperEvent = true;

		int c = event.getKeyCode();
		if (c == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentState != STATE_CHANNEL_LEFT_TYPE) {
				refreshViewEvent(mTypeIndex, FLAG_STATE_LEFT, false);
			}
		} else if (c == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (currentState != STATE_CHANNEL_RIGHT_EPG) {
				refreshViewEvent(mTypeIndex, FLAG_STATE_RIGHT, false);
			}
		} else if ((c == KeyEvent.KEYCODE_DPAD_UP || c == KeyEvent.KEYCODE_DPAD_DOWN)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			refreshViewEvent(mTypeIndex, FLAG_STATE_CURRENT, false);
			if (!mTypeListview.hasFocus() || mTypeListview.getSelectedItemPosition() != 0) {
				needSuperEvent = false;
			}
		} else {
			needSuperEvent = false;
		}
		return needSuperEvent;

	}

	/**
	 * Copies the lines of a channel file that have the form "name,address" to diy_list.txt.
	 * 
	 * @param oldPath
	 *            path of the file to read
	 * @param newPath
	 *            directory in which diy_list.txt is written
	 * @return true if the file was copied
	 */
	@SuppressWarnings("resource")
	public boolean copyFile(String oldPath, String newPath) {
		boolean result;
		File oldfile = new File(oldPath);
		// The target is always diy_list.txt in newPath, and the FileOutputStream below overwrites
		// any earlier content.
		File newfile = new File(newPath + "/diy_list.txt");
		if (!newfile.exists()) {
			try {
				newfile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		BufferedReader br = null;
		BufferedWriter bw = null;
		InputStreamReader isr = null;
		OutputStreamWriter osw = null;
		try {
			FileInputStream input = new FileInputStream(oldfile);
			byte[] head = new byte[3];
			// A file shorter than three bytes leaves the rest of head at zero, which selects GBK.
			input.read(head);
			// a UTF-8 byte order mark selects UTF-8, otherwise the file is read as GBK
			String charset = (head[0] == (byte) 0xef) && (head[1] == (byte) 0xbb) && (head[2] == (byte) 0xbf) ? "UTF-8"
					: "GBK";
			// without a byte order mark the file is read again from its first byte
			if (!"UTF-8".equals(charset)) {
				input.close();
				input = new FileInputStream(oldfile);
			}
			isr = new InputStreamReader(input, charset);
			// The output is written as gb2312 whatever the input charset.
			osw = new OutputStreamWriter(new FileOutputStream(newfile), "gb2312");
			br = new BufferedReader(isr);
			bw = new BufferedWriter(osw);
			String temp = null;
			while ((temp = br.readLine()) != null) {
				String sFormatL = temp.replace("\uff0c", ",");
				sFormatL = sFormatL.replace(" ", "");
				String[] sInfo = {};
				// Lines under 5 characters after normalizing, or ending in a comma, are skipped
				// before splitting.
				if (sFormatL.length() < 5 || sFormatL.endsWith(",")) {
					continue;
				}
				if (sFormatL.split(",").length == 2) {
					sInfo = sFormatL.split(",");
				}
				if (sInfo != null && sInfo.length == 2) {
					bw.write(temp);
					bw.newLine();
				}

			}
			// True means the file was read to its end, even if no line was kept.
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
		} catch (IOException e) {
			result = false;
		} finally {
			try {
				// Closing the writer flushes its buffered lines to diy_list.txt.
				if (bw != null) {
					bw.close();
				}
				if (br != null) {
					br.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Checks that a channel file contains channels.
	 * 
	 * @param path
	 *            File path
	 * @param fileName
	 * @param resID
	 * @return true if the file holds at least one channel
	 */
	public boolean readFile(String path, String fileName, int resID) {
		// An empty result shows a toast and reposts REFRESH_FILE_LIST, which reloads the file list
		// and gives it focus again.
		ArrayList<String> diyList = FileUtil.readFile(path, fileName, resID);
		boolean result;
		if (diyList == null || diyList.size() == 0) {
			ToastHelper.fastToast(mContext, mContext.getString(R.string.file_error));
			diyHandler.sendEmptyMessage(REFRESH_FILE_LIST);
			result = false;
		} else {
			result = true;
		}
		return result;

	}

	/**
	 * Lists the .txt files in a local directory, except diy_list.txt and forcetv_iptv.txt.
	 * 
	 * @param path
	 *            directory to read
	 */
	public ArrayList<FileSource> readFileList(String path, int resId) {
		ArrayList<FileSource> fileList = null;
		File file = new File(path);
		// listFiles returns null for a path that is not a readable directory, and the method then
		// returns null; subfolders are not searched.
		File files[] = file.listFiles();

		if (files != null) {
			fileList = new ArrayList<FileSource>();
			for (int i = 0; i < files.length; i++) {
				// The suffix test is case-sensitive, so "list.TXT" is not listed.
				if (files[i].getName().endsWith(".txt") && !(files[i].getName().equals("diy_list.txt"))
						&& !(files[i].getName().equals("forcetv_iptv.txt"))) {
					FileSource diy = new FileSource();
					diy.setFileName(files[i].getName());
					diy.setFilePath(files[i].getPath());
					diy.setIconRes(resId);
					fileList.add(diy);
				}
			}
		}
		return fileList;

	}
}
