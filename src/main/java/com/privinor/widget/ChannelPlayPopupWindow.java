/*
 * Builds and runs a pop-up player menu with rows for source, screen size, hardware or software
 * core, start-on-boot, guide display, favourite, data clearing, update and a network check, all
 * inflated from one layout in init. Clicks and D-pad keys on those rows go through onClick and
 * onKey. These either post numbered messages to the Handler passed into the constructor, flip
 * preferences stored through FileUtil, or step a small update state machine. The network check
 * slides a second panel over the menu with two AnimatorSets and runs six NetUtil steps on a worker
 * thread. Each result comes back through the CheckNetInterface callbacks, which forward it to
 * netWorkHandler so the step views are updated in order on that handler's thread. Click counts per
 * row are gathered while the menu is up and handed to UMDateUtil on dismiss.
 */
package com.privinor.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.activity.LivePlayerManager;
import com.privinor.activity.MainActivity;
import com.privinor.activity.MainTask;
import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.bean.CheckNetListInfo;
import com.privinor.interfaces.CheckNetInterface;
import com.privinor.livetv.R;
import com.privinor.util.FileUtil;
import com.privinor.util.NetUtil;
import com.privinor.util.UMDateUtil;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ChannelPlayPopupWindow extends PopupWindow implements View.OnKeyListener, View.OnClickListener,
		CheckNetInterface {
	/**
	 * Preference keys passed to FileUtil for the start-on-boot and guide-display toggles; init and
	 * refreshView read them back, changeBootUpState and clickEpgShow write them.
	 */
	public static final String isBootUp = "orange_tv_is_boot_up";
	public static final String canShowEpg = "orange_tv_can_show_epg";
	/**
	 * Static, so the clear-data choice outlives any one popup; each click on the clear-data row
	 * flips it and refreshView rewrites the row label from it.
	 */
	public static boolean needCleanData = false;
	/**
	 * Passed as the third argument of both NetUtil ping tests.
	 */
	public static final int PING_TIME = 3;
	/**
	 * Update states kept in mUpdateState; clickUpdate itself moves 0 to -1 and -2 to -3, and every
	 * other change arrives through setUpdateState.
	 */
	public static final int UPDATE_CHECKING = -1;
	public static final int UPDATE_CHECK = 0;
	public static final int UPDATE_HAS_NEW_VERSION = -2;
	public static final int UPDATE_DOWNLOADING_APP = -3;
	public static final int UPDATE_DOWNLOAD_SUCCESS = -4;
	
	private TextView tvChangeSource, sourceNum, screenSize, coreText, tvBootState, tvEpgNote;
	private TextView favoriteText, tvBootTitle, tvScreenTitle, tvEpgTitle, tvCleanDataText, tvUpdateText;
	private ImageView leftSource, rightSource, leftScreen, rightScreen, leftCore, rightCore;
	private ImageView leftBoot,rightBoot, leftShowEpg, rightShowEpg, ivFavIcon, ivUpdateLogo;
	private LinearLayout menuLayout, sourcesLayout, screenLayout, bootUpLayout, epgShowLayout, coreLayout;
	private RelativeLayout lCheckUpdateLayout, favoriteLayout, cleanDataLayout, checkNetLayout;
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * Screen mode index, cycled through 0..3 by changeScreen and sent as message 256 plus the
	 * index.
	 */
	private int mScreensize = 0;
	/**
	 * Core index, 0 or 1, cycled by changeCore and sent as message 262 plus the index; init sets
	 * it to 1 when the player is in software mode.
	 */
	private int mCoreSize = 0;
	
	private boolean isAlreadyBootUp = false;
	private boolean isCanShowEpg = true;
	/**
	 * Starts at UPDATE_CHECK, so the first click on the update row asks for a check.
	 */
	private int mUpdateState = UPDATE_CHECK;
	private Animation mAnimation;
	/**
	 * Set through setInstallPath and read only in the UPDATE_DOWNLOAD_SUCCESS branch of
	 * clickUpdate to build the file URI for the installer.
	 */
	private String installPath = null;
	
	/*******************Check Net*******************/
	private LinearLayout checkNetHideLayout;
	/**
	 * Both children sit inside checkNetHideLayout; resetView shows the step list and hides the
	 * result list, and calculateCleanMemory swaps them.
	 */
	private LinearLayout checkNetDetialLayout;
	private LinearLayout checkNetFinishLayout;
	private ListView checkNetErrorList;
	private Button BtnCheckNetFinish;
	private TextView tvCheckNetTitle, tvCheckSchedule, tvCheckScanning, tvCheckInsideNet, tvCheckOutsideNet;
	private TextView tvCheckDNS, tvFixDNS, tvCleanUnuseData, tvCleanMemory;
	private TextView tvCheckNetList;
	private ImageView ivScheduleIcon, ivCheckInsideNet, ivCheckOutsideNet;
	private ImageView ivCheckDNS, ivFixDNS, ivCleanUnuseData, ivCleanMemory, ivCheckNetList;
	private AnimatorSet checkNetShowSet, checkNetHideSet;
	
	/**
	 * True from the click that starts a run until the result button is pressed, so reopening the
	 * panel in between shows the current run instead of starting another.
	 */
	private boolean isCheckingNet = false;
	/**
	 * Chosen in calculateCleanMemory: true when any problem row was collected, which makes the
	 * result button open the settings app instead of just closing the panel.
	 */
	private boolean isBtnToSetting = false;
	/**
	 * The progress band the counter thread may still report; written on the handler side and read
	 * by counter threads, hence volatile, and set to -1 once the run finishes.
	 */
	private volatile int scheduleStep = -1;
	/**
	 * An empty string means the DHCP info gave 0 for that server or was not read; the DNS steps
	 * treat both being empty as no DNS.
	 */
	private String DNS1 = "", DNS2 = "";
	private PackageManager packageManager;
	
	/**
	 * Rows for the result list, created or emptied by resetView and filled by the calculate
	 * methods.
	 */
	private ArrayList<CheckNetListInfo> checkNetListInfos;
	
	/***********************************************/
	
	public ChannelPlayPopupWindow(Context context, Handler handler) {
		super(context);
		mContext = context;
		mHandler = handler;
		init();
		setAnimationStyle(R.style.MenuAnimation);
	}

	/**
	 * Inflates play_menu, looks up every row with its arrows and labels, and wires this object as
	 * key and click listener. It builds the slide animations and only then sets the content view.
	 * The guide toggle is read from storage here, while the boot toggle is read only in
	 * refreshView.
	 */
	private void init() {
		isCanShowEpg = FileUtil.parseBooleanData(mContext, canShowEpg, true);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.update_logo);
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_bg));
		// Focusable so the popup window takes key input and its rows can hold D-pad focus.
		this.setFocusable(true);
		this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the popup window hosts it; WRAP_CONTENT above lets the
		// window size itself to this layout.
		View parent = mLayoutInflater.inflate(R.layout.play_menu, null, false);
		
		menuLayout = (LinearLayout) parent.findViewById(R.id.menu_layout);
		sourcesLayout = (LinearLayout) parent.findViewById(R.id.play_menu_sources);
		coreLayout = (LinearLayout) parent.findViewById(R.id.play_menu_core);
		leftCore = (ImageView) coreLayout.findViewById(R.id.player_menu_core_left);
		rightCore = (ImageView) coreLayout.findViewById(R.id.player_menu_core_right);
		coreText = (TextView) coreLayout.findViewById(R.id.player_menu_core);
		
		leftSource = (ImageView) sourcesLayout.findViewById(R.id.player_menu_source_left);
		rightSource = (ImageView) sourcesLayout.findViewById(R.id.player_menu_source_right);
		tvChangeSource = (TextView) sourcesLayout.findViewById(R.id.change_source_title);
		tvChangeSource.setTypeface(MyApp.mTypeface);
		sourceNum = (TextView) sourcesLayout.findViewById(R.id.player_menu_source_num);
		sourceNum.setTypeface(MyApp.mTypeface);
		
		screenLayout = (LinearLayout) parent.findViewById(R.id.play_menu_screen);
		leftScreen = (ImageView) screenLayout.findViewById(R.id.player_menu_screen_left);
		rightScreen = (ImageView) screenLayout.findViewById(R.id.player_menu_screen_right);
		tvScreenTitle = (TextView) screenLayout.findViewById(R.id.change_screen_size_title);
		tvScreenTitle.setTypeface(MyApp.mTypeface);
		screenSize = (TextView) screenLayout.findViewById(R.id.player_menu_screen_size);
		screenSize.setTypeface(MyApp.mTypeface);
		
		bootUpLayout = (LinearLayout) parent.findViewById(R.id.play_menu_boot_up);
		leftBoot = (ImageView) bootUpLayout.findViewById(R.id.player_menu_boot_left);
		rightBoot =(ImageView) bootUpLayout.findViewById(R.id.player_menu_boot_right);
		tvBootState = (TextView) bootUpLayout.findViewById(R.id.player_menu_boot_size);
		tvBootState.setTypeface(MyApp.mTypeface);
		tvBootTitle = (TextView) bootUpLayout.findViewById(R.id.boot_title);
		tvBootTitle.setTypeface(MyApp.mTypeface);
		
		epgShowLayout = (LinearLayout) parent.findViewById(R.id.play_menu_epg_note);
		leftShowEpg = (ImageView) epgShowLayout.findViewById(R.id.player_menu_epg_show_left);
		rightShowEpg = (ImageView) epgShowLayout.findViewById(R.id.player_menu_epg_show_right);
		tvEpgNote = (TextView) epgShowLayout.findViewById(R.id.player_menu_epg_show_num);
		tvEpgNote.setTypeface(MyApp.mTypeface);
		tvEpgTitle = (TextView) epgShowLayout.findViewById(R.id.epg_show_title);
		tvEpgTitle.setTypeface(MyApp.mTypeface);
		
		favoriteLayout = (RelativeLayout) parent.findViewById(R.id.player_menu_favorite);
		favoriteText = (TextView) favoriteLayout.findViewById(R.id.player_menu_favorite_text);
		ivFavIcon = (ImageView) favoriteLayout.findViewById(R.id.player_menu_favorite_icon);
		favoriteText.setTypeface(MyApp.mTypeface);
		
		cleanDataLayout = (RelativeLayout) parent.findViewById(R.id.player_menu_clear_data);
		tvCleanDataText = (TextView) cleanDataLayout.findViewById(R.id.player_menu_clear_data_text);
		tvCleanDataText.setTypeface(MyApp.mTypeface);
		
		
		lCheckUpdateLayout = (RelativeLayout) parent.findViewById(R.id.check_update);
		tvUpdateText = (TextView) lCheckUpdateLayout.findViewById(R.id.update_state);
		ivUpdateLogo = (ImageView) lCheckUpdateLayout.findViewById(R.id.update_logo);
		tvUpdateText.setTypeface(MyApp.mTypeface);
		
		/*************Check Net********************/
		
		checkNetLayout = (RelativeLayout) parent.findViewById(R.id.check_net_layout);
		tvCheckNetTitle = (TextView) checkNetLayout.findViewById(R.id.check_net_title);
		tvCheckNetTitle.setTypeface(MyApp.mTypeface);

		checkNetHideLayout = (LinearLayout) parent.findViewById(R.id.check_net_hide_layout);
		// The detail and finish layouts are looked up under the sliding panel, which is the view
		// initAnimatorSet moves.
		checkNetDetialLayout = (LinearLayout) checkNetHideLayout.findViewById(R.id.check_net_detial_layout);
		checkNetFinishLayout = (LinearLayout) checkNetHideLayout.findViewById(R.id.check_net_detial_finish);
		
		/**inflate checkNetDetialLayout**/
		tvCheckSchedule = (TextView) checkNetHideLayout.findViewById(R.id.net_check_schedule);
		tvCheckScanning = (TextView) checkNetHideLayout.findViewById(R.id.net_check_scanning);
		tvCheckInsideNet = (TextView) checkNetHideLayout.findViewById(R.id.ping_inside_net);
		tvCheckOutsideNet = (TextView) checkNetHideLayout.findViewById(R.id.ping_outside_net);
		tvCheckDNS = (TextView) checkNetHideLayout.findViewById(R.id.check_dns);
		tvFixDNS = (TextView) checkNetHideLayout.findViewById(R.id.fix_dns);
		tvCleanUnuseData = (TextView) checkNetHideLayout.findViewById(R.id.clean_unuse_data);
		tvCleanMemory = (TextView) checkNetHideLayout.findViewById(R.id.clean_memory);
		ivScheduleIcon = (ImageView) checkNetHideLayout.findViewById(R.id.net_check_schedule_icon);
		ivCheckInsideNet = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_ping_inside_net);
		ivCheckOutsideNet = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_ping_outside_net);
		ivCheckDNS = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_check_dns);
		ivFixDNS = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_fix_dns);
		ivCleanUnuseData = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_clean_data);
		ivCleanMemory = (ImageView) checkNetHideLayout.findViewById(R.id.check_net_clean_memory);
		
		/**inflate checkNetFinishLayout**/
		checkNetErrorList = (ListView) checkNetFinishLayout.findViewById(R.id.check_net_finish_listview);
		// Kept unfocusable so D-pad focus lands on the result button rather than on the list rows.
		checkNetErrorList.setFocusable(false);
		BtnCheckNetFinish = (Button) checkNetFinishLayout.findViewById(R.id.check_net_finish_btn);
		// Result button: closes the panel, or, when problems were found, first opens the settings
		// app. In both cases it clears isCheckingNet so the next click on the check row starts a
		// new run.
		BtnCheckNetFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isBtnToSetting) {
					// The panel is set GONE, the show set is cancelled (its cancel listener also
					// sets GONE) and the hide set starts. The hide set's start listener makes the
					// panel visible again for the slide-out, and its end listener hides it.
					checkNetHideLayout.setVisibility(View.GONE);
					checkNetShowSet.cancel();
					checkNetHideSet.start();
		            // Focus returns to the check row and the other rows become focusable again,
		            // undoing what startCheckNet did on the way in.
		            checkNetLayout.requestFocus();
		            sourcesLayout.setFocusable(true);
		            screenLayout.setFocusable(true);
		            coreLayout.setFocusable(true);
					bootUpLayout.setFocusable(true);
					epgShowLayout.setFocusable(true);
					lCheckUpdateLayout.setFocusable(true);
					favoriteLayout.setFocusable(true);
					cleanDataLayout.setFocusable(true);
				} else {
					// errors were found: open the system settings
					try {
						Intent intent = new Intent();
						packageManager = mContext.getPackageManager();
						// getLaunchIntentForPackage returns null when the package has no launcher
						// entry; setFlags then throws, and the catch shows the start-failed toast
						// with the panel left open.
						intent = packageManager.getLaunchIntentForPackage("com.android.settings");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						checkNetHideLayout.setVisibility(View.GONE);
						checkNetShowSet.cancel();
						checkNetHideSet.start();
						checkNetLayout.requestFocus();
			            sourcesLayout.setFocusable(true);
			            screenLayout.setFocusable(true);
			            coreLayout.setFocusable(true);
						bootUpLayout.setFocusable(true);
						epgShowLayout.setFocusable(true);
						lCheckUpdateLayout.setFocusable(true);
						favoriteLayout.setFocusable(true);
						cleanDataLayout.setFocusable(true);
					} catch (Exception e) {
						ToastHelper.fastToast(mContext, 
								mContext.getString(R.string.start_activity_failed));
					}
				}
				isCheckingNet = false;
			}
		});
		
		/********************************************/
		
		epgShowLayout.setOnKeyListener(this);
		// Key listeners cover the rows with left/right cycling, plus favourite and check-net for
		// the up/down focus hops; cleanDataLayout gets only a click listener.
		coreLayout.setOnKeyListener(this);
		bootUpLayout.setOnKeyListener(this);
		sourcesLayout.setOnKeyListener(this);
		favoriteLayout.setOnKeyListener(this);
		screenLayout.setOnKeyListener(this);
		lCheckUpdateLayout.setOnKeyListener(this);
		checkNetLayout.setOnKeyListener(this);
		
		epgShowLayout.setOnClickListener(this);
		coreLayout.setOnClickListener(this);
		bootUpLayout.setOnClickListener(this);
		sourcesLayout.setOnClickListener(this);
		screenLayout.setOnClickListener(this);
		lCheckUpdateLayout.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		cleanDataLayout.setOnClickListener(this);
		checkNetLayout.setOnClickListener(this);
		
		// The arrow icons share the click listener, so onClick tells the direction from the
		// arrow's own id.
		leftSource.setOnClickListener(this);
		rightSource.setOnClickListener(this);
		
		leftShowEpg.setOnClickListener(this);
		rightShowEpg.setOnClickListener(this);
		
		leftScreen.setOnClickListener(this);
		rightScreen.setOnClickListener(this);
		
		leftBoot.setOnClickListener(this);
		rightBoot.setOnClickListener(this);
		
		leftCore.setOnClickListener(this);
		rightCore.setOnClickListener(this);
		
		// The animator sets must exist before any click can reach startCheckNet.
		initAnimatorSet();
		this.setContentView(parent);
		// In software mode the core label shows software from the start, and the core index is
		// set to 1 to match.
		if (LivePlayerManager.IsSoftware()) {
			// Matches index 1 in refreshCoreView, so the next right step goes to 0.
			mCoreSize = 1;
			coreText.setText(mContext.getApplicationContext().getString(R.string.tv_core_sw));
		}
	}
	
	/**
	 * Each id is first counted for UMDateUtil. A row click on source, core or screen steps forward
	 * like its right arrow, and the left arrows step backward. The toggles flip whichever arrow is
	 * used, and the check-net row starts or reopens the network check.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		clickDataCollect(id);
		switch (id) {
		case R.id.play_menu_sources:
		case R.id.player_menu_source_right: {
			// Any pending message 22 is dropped first, so repeated clicks leave only one queued,
			// with obj false.
			mHandler.removeMessages(22);
			Message msg = new Message();
			msg.what = 22;
			msg.obj = false;
			mHandler.sendMessage(msg);
			break;
		}
		case R.id.player_menu_source_left:
			mHandler.sendEmptyMessage(23);
			break;
		case R.id.play_menu_core:
		case R.id.player_menu_core_right:
			changeCore(false);
			break;
		case R.id.player_menu_core_left:
			changeCore(true);
			break;
		case R.id.play_menu_screen:
		case R.id.player_menu_screen_right:
			changeScreen(false);
			break;
		case R.id.player_menu_screen_left:
			changeScreen(true);
			break;
		// This empty case falls through: the row and both arrows all flip the same boolean.
		case R.id.play_menu_boot_up:
			
		case R.id.player_menu_boot_left:
		case R.id.player_menu_boot_right:
			changeBootUpState();
			break;
		case R.id.play_menu_epg_note:
		
		case R.id.player_menu_epg_show_left:
		case R.id.player_menu_epg_show_right:
			clickEpgShow();
			break;
		case R.id.check_update:
			clickUpdate();
			break;
		case R.id.player_menu_favorite:
			mHandler.sendEmptyMessage(34);
			break;
		case R.id.player_menu_clear_data:
			// Flips the static flag and shows a confirming or cancelling toast; the row label is
			// rewritten to offer the opposite action.
			needCleanData = !needCleanData;
			tvCleanDataText.setText(mContext.getResources().
					getString(needCleanData?R.string.cancle_clean_data:R.string.clean_data_text));
			if (needCleanData) {
				ToastHelper.iconToast(mContext, R.drawable.menu_clean_icon,
						mContext.getResources().getString(R.string.clean_data_toast_note));
			} else {
				ToastHelper.fastToast(mContext,
						mContext.getResources().getString(R.string.cancle_data_toast_note));
			}
			break;
		case R.id.check_net_layout:
			// A new run: slide the panel in, spin the overall icon, reset every step view and read
			// the network data that starts the chain of steps.
			if (!isCheckingNet) {
				startCheckNet();
				ivScheduleIcon.startAnimation(getRotateAnimation());

				if (!isCheckingNet) {
					isCheckingNet = true;
					resetView();
					initNetData();
				}
			} else {
				// A run is under way, or finished but not closed: just toggle the panel, and if
				// the results are already on screen, put focus on the result button.
				startCheckNet(); 
				if (checkNetFinishLayout.getVisibility() == View.VISIBLE) {
					BtnCheckNetFinish.requestFocus();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads DNS and gateway from WifiManager's DHCP info, turning each int address into dotted
	 * form with Formatter; a DNS of 0 becomes an empty string. It then starts the first step's
	 * spinner, posts MSG_NETWORK_DATA_INIT_FINISH so the worker thread is launched from the
	 * handler, and begins progress band 0.
	 */
	private void initNetData() {
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		dhcpInfo = mWifiManager.getDhcpInfo();
		// When the DHCP info is null, the DNS and gateway fields keep whatever values they had
		// before.
		if (null != dhcpInfo) {
			DNS1 = dhcpInfo.dns1 == 0 ? "" : Formatter.formatIpAddress(dhcpInfo.dns1);
			DNS2 = dhcpInfo.dns2 == 0 ? "" : Formatter.formatIpAddress(dhcpInfo.dns2);
			gateWayAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
		}
		
		ivCheckInsideNet.setVisibility(View.VISIBLE);
		ivCheckInsideNet.startAnimation(getRotateAnimation());
		netWorkHandler.sendEmptyMessage(MSG_NETWORK_DATA_INIT_FINISH);
		refreshTvCheckSchedule(0);
	}
	
	/**
	 * A new infinite one-second linear spin about the view centre; each call returns a fresh
	 * object, so several views can spin at once.
	 */
	public Animation getRotateAnimation() {
		RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatCount(RotateAnimation.INFINITE);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		return rotate;
	}
	
	public void SendScreenMessage(int screenSize) { //0-fullscreen, 1-16*9, 2-4*3, 3-default
		// Offset by 256, so indices 0..3 become messages 256..259.
		mHandler.sendEmptyMessage(screenSize + 256);
	}
	public void SendCoreMessage(int coreSize) { //0-hw, 1-sw
		// Offset by 262, so 0 becomes 262 and 1 becomes 263.
		mHandler.sendEmptyMessage(coreSize + 262);
	}
	
	/**
	 * Acts only on key-down. Left or right with a repeat count of 0 steps the cycling rows and
	 * flips the toggles, so holding a key changes a row once. Enter or centre on favourite posts
	 * 34, and up from favourite or down from check-net moves focus between those two rows.
	 * Returning true consumes the key; false leaves it to normal focus handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean press = event.getAction() == KeyEvent.ACTION_DOWN;
		int repeatTimes = event.getRepeatCount();
		if (press) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && repeatTimes == 0) {
				switch (v.getId()) {
				case R.id.play_menu_core:
					// Counted under the row id, the same bucket clickDataCollect uses for a click
					// on that row.
					clickDataCollect(R.id.play_menu_core);
					changeCore(true);
					return true;
				case R.id.play_menu_screen:
					clickDataCollect(R.id.play_menu_screen);
					changeScreen(true);
					return true;
				case R.id.play_menu_sources:
					clickDataCollect(R.id.play_menu_sources);
					// The key path for sources goes through changeSource, which for right also
					// clears MainActivity.canJumpToTnOne; the click path in onClick does not.
					changeSource(true);
					return true;
				case R.id.play_menu_boot_up:
					clickDataCollect(R.id.play_menu_boot_up);
					changeBootUpState();
					return true;
				case R.id.play_menu_epg_note:
					clickDataCollect(R.id.play_menu_epg_note);
					clickEpgShow();
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && repeatTimes == 0) {
				switch (v.getId()) {
				case R.id.play_menu_core:
					clickDataCollect(R.id.play_menu_core);
					changeCore(false);
					return true;
				case R.id.play_menu_screen:
					clickDataCollect(R.id.play_menu_screen);
					changeScreen(false);
					return true;
				case R.id.play_menu_sources:
					clickDataCollect(R.id.play_menu_sources);
					changeSource(false);
					return true;
				case R.id.play_menu_boot_up:
					clickDataCollect(R.id.play_menu_boot_up);
					changeBootUpState();
					return true;
				case R.id.play_menu_epg_note:
					clickDataCollect(R.id.play_menu_epg_note);
					clickEpgShow();
					return true;
				}
			}
			if ((keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				&& repeatTimes == 0 && v.getId() == R.id.player_menu_favorite) {
				clickDataCollect(R.id.player_menu_favorite);
				mHandler.sendEmptyMessage(34);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP 
					&& v.getId() == R.id.player_menu_favorite) {
				checkNetLayout.requestFocus();
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& v.getId() == R.id.check_net_layout) {
				favoriteLayout.requestFocus();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flips the flag, stores it under canShowEpg, updates the row label and shows a toast;
	 * canShowEpg() reports the current value.
	 */
	private void clickEpgShow() {
		isCanShowEpg = !isCanShowEpg;
		FileUtil.saveBooleanData(mContext, canShowEpg, isCanShowEpg);
		int resID = isCanShowEpg?R.string.show_epg_set_success:R.string.show_epg_set_cancle;
		String toast = mContext.getResources().getString(resID);
		tvEpgNote.setText(mContext.getResources().getString(
				isCanShowEpg? R.string.function_up_open:R.string.function_up_close));
		ToastHelper.fastToast(mContext, toast);
	}

	/**
	 * Each update state maps to one action; states -2 and -4 are entered only through
	 * setUpdateState.
	 */
	private void clickUpdate() {
		//check for update
		if (mUpdateState == UPDATE_CHECK) {
			// Starts MainTask with extras marking an update check asked for by the user, then
			// shows the checking state.
			Intent intent = new Intent(mContext, MainTask.class);
			intent.putExtra("intent_msg", "update_apk");
			intent.putExtra("is_user_check", true);
			mContext.startService(intent);
			setUpdateState(UPDATE_CHECKING);
		} 
		//download update
		else if (mUpdateState == UPDATE_HAS_NEW_VERSION) {
			// After the broadcast the state becomes -3, and further clicks only show the
			// downloading toast.
			Intent intent = new Intent("com.privinor.livetv.APK_HAS_UPDATE_ACTION");
			mContext.sendBroadcast(intent);
			setUpdateState(UPDATE_DOWNLOADING_APP);
		} 
		//downloading, nothing to do
		else if (mUpdateState == UPDATE_DOWNLOADING_APP) {
			ToastHelper.fastToast(mContext, 
					mContext.getResources().getString(R.string.update_downloading_warming));
		} 
		//has download, go to install
		else if (mUpdateState == UPDATE_DOWNLOAD_SUCCESS) {
			// Opens the downloaded package in the installer by a file URI built from installPath;
			// the state is left unchanged, so a later click opens it again.
			Intent intent = new Intent(Intent.ACTION_VIEW);       
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
			intent.setDataAndType(Uri.parse("file://"+installPath), "application/vnd.android.package-archive");       
			mContext.startActivity(intent);
		} else if (mUpdateState == UPDATE_CHECKING) {
			ToastHelper.fastToast(mContext,
					mContext.getResources().getString(R.string.update_checking_warming));
		}
	}

	/**
	 * Left posts 23. Right clears MainActivity.canJumpToTnOne and posts one message 22 with obj
	 * false, replacing any pending one.
	 */
	private void changeSource(boolean isLeft) {
		if (isLeft) {
			mHandler.sendEmptyMessage(23);
		} else {
			MainActivity.canJumpToTnOne = false;
			mHandler.removeMessages(22);
			Message msg = new Message();
			msg.what = 22;
			msg.obj = false;
			mHandler.sendMessage(msg);
		}
	}
	
	private void changeCore(boolean isLeft) {
		//0=hw, 1=sw
		if (isLeft) {
			// Left wraps below zero, so 0 becomes 1; right gives 1 plus 1 = 2, and 2 mod 2 = 0.
			// The label is not changed here; refreshCoreView sets it.
			mCoreSize--;
			if (mCoreSize < 0) mCoreSize = 1;
			SendCoreMessage(mCoreSize);
		} else {
			mCoreSize++;
			mCoreSize %= 2;
			SendCoreMessage(mCoreSize);
		}
	}
	
	private void changeScreen(boolean isLeft) {
		if (isLeft) {
			// Left from 0 wraps to 3; right from 3 gives 4 mod 4 = 0. Example: index 2 stepped
			// right becomes 3 and sends message 259.
			mScreensize--;
			if (mScreensize < 0) mScreensize = 3;
			SendScreenMessage(mScreensize);
		} else {
			mScreensize++;
			mScreensize %= 4;
			SendScreenMessage(mScreensize);
		}
	}

	/**
	 * Same toggle pattern as clickEpgShow, stored under isBootUp.
	 */
	private void changeBootUpState() {
		isAlreadyBootUp = !isAlreadyBootUp;
		FileUtil.saveBooleanData(mContext, isBootUp, isAlreadyBootUp);
		int resID = isAlreadyBootUp?R.string.boot_up_set_success:R.string.boot_up_set_cancle;
		String toast = mContext.getResources().getString(resID);
		tvBootState.setText(mContext.getResources().getString(
				isAlreadyBootUp? R.string.function_up_open:R.string.function_up_close));
		ToastHelper.fastToast(mContext, toast);
	}

	/**
	 * Does nothing for a null channel. When jumpToTop is false it reloads both stored toggles and
	 * rewrites the update, clear-data and screen labels. For any non-null channel it writes the
	 * source number text with tn and channel.getTn() as format arguments and refreshes the
	 * favourite row.
	 */
	public void refreshView(Channel channel, int tn, boolean jumpToTop) {
		if (channel != null) {
			if (!jumpToTop) {
				isAlreadyBootUp = FileUtil.parseBooleanData(mContext, isBootUp, false);
				tvBootState.setText(mContext.getResources()
						.getString(isAlreadyBootUp? R.string.function_up_open:R.string.function_up_close));
				isCanShowEpg = FileUtil.parseBooleanData(mContext, canShowEpg, true);
		 		tvEpgNote.setText(mContext.getResources()
		 				.getString(isCanShowEpg? R.string.function_up_open:R.string.function_up_close));
		 		changeUpdateText();
				tvCleanDataText.setText(mContext.getResources().
						getString(needCleanData?R.string.cancle_clean_data:R.string.clean_data_text));
				
				refreshScreenView(mScreensize);
			}
			
			String txt = mContext.getApplicationContext()
			.getString(R.string.tv_source_num, tn,
					channel.getTn());
			sourceNum.setText(txt);
			changeFavState(channel);
		}
	}
	
	public boolean canShowEpg() {
		return isCanShowEpg;
	}
	
	/**
	 * Text and icon both offer the opposite of the current state: remove when isFav() is true, add
	 * otherwise.
	 */
	public void changeFavState(Channel channel) {
		favoriteText.setText(mContext.getApplicationContext().getString(
				channel.isFav()? R.string.favorite_delete:R.string.favorite_add));
		ivFavIcon.setImageDrawable(mContext.getResources().getDrawable(
				channel.isFav()? R.drawable.menu_fav_remove_icon:R.drawable.menu_fav_icon));
	}
	//update state text and logo animation
	private void changeUpdateText() {
		Resources resource = mContext.getResources();
		String txt = null;
		
		// The animation is cleared first, so only the checking state leaves the logo spinning; the
		// default branch covers UPDATE_CHECK and any other value.
		ivUpdateLogo.clearAnimation();
		switch (mUpdateState) {
		case UPDATE_DOWNLOAD_SUCCESS:
			txt = resource.getString(R.string.update_install_note);
			break;
		case UPDATE_DOWNLOADING_APP:
			txt = resource.getString(R.string.update_download_note);
			break;
		case UPDATE_HAS_NEW_VERSION:
			txt = resource.getString(R.string.update_has_new_version);
			break;
		case UPDATE_CHECKING:
			txt = resource.getString(R.string.update_checking);
			ivUpdateLogo.startAnimation(mAnimation);
			break;
		default:
			mAnimation.cancel();
			txt = resource.getString(R.string.update_check_app);
			break;
		}
		
		tvUpdateText.setText(txt);
	}

	/**
	 * Stores the state, but the label changes only while the popup is showing; refreshView catches
	 * it up on the next showing.
	 */
	public void setUpdateState(int resID) {
		mUpdateState = resID;
		if (isShowing()) {
			changeUpdateText();
		}
	}
	
	public int getUpdateState() {
		return mUpdateState;
	}
	
	public void setInstallPath(String path) {
		installPath = path;
	}
	
	/**
	 * Indices follow the comment on SendScreenMessage; values outside 0..3 leave the text
	 * unchanged.
	 */
	public void refreshScreenView(int size) {
		switch (size) {
		case 0:
			screenSize.setText(mContext.getApplicationContext().getString(R.string.screen_fullscreen));
			break;
		case 1:
			screenSize.setText(mContext.getApplicationContext().getString(R.string.screen_16x9));
			break;
		case 2:
			screenSize.setText(mContext.getApplicationContext().getString(R.string.screen_4x3));
			break;
		case 3:
			screenSize.setText(mContext.getApplicationContext().getString(R.string.screen_default));
			break;
		default:
			break;
		}
		
	}
	/**
	 * 0 shows hardware and 1 software; any other value leaves the label as it is.
	 */
	public void refreshCoreView(int size) {
		switch (size) {
		case 0:
			coreText.setText(mContext.getApplicationContext().getString(R.string.tv_core_hw));
			break;
		case 1:
			coreText.setText(mContext.getApplicationContext().getString(R.string.tv_core_sw));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * While the check-net panel is visible, dismissal slides the panel away instead; only with the
	 * panel GONE are the counts saved and the window closed.
	 */
	@Override
	public void dismiss() {
		if (checkNetHideLayout.getVisibility() == View.GONE) {
			saveUMData();
			super.dismiss();
		} else {
			startCheckNet();
		}
	}

	/**
	 * Puts every step back to its idle text, white colour, loading icon and hidden state, shows
	 * the step list instead of the result list, and restores the plain button text. It also
	 * creates or empties the row list, so a new run starts with no rows.
	 */
	private void resetView() {
		ivCheckInsideNet.setImageResource(R.drawable.loading_m);
		ivCheckInsideNet.setVisibility(View.GONE);
		ivCheckOutsideNet.setImageResource(R.drawable.loading_m);
		ivCheckOutsideNet.setVisibility(View.GONE);
		ivCheckDNS.setImageResource(R.drawable.loading_m);
		ivCheckDNS.setVisibility(View.GONE);
		ivFixDNS.setImageResource(R.drawable.loading_m);
		ivFixDNS.setVisibility(View.GONE);
		ivCleanUnuseData.setImageResource(R.drawable.loading_m);
		ivCleanUnuseData.setVisibility(View.GONE);
		ivCleanMemory.setImageResource(R.drawable.loading_m);
		ivCleanMemory.setVisibility(View.GONE);
		tvCheckSchedule.setText(R.string.schedule_state_before);
		tvCheckScanning.setText(R.string.scanning_state);
		tvCheckInsideNet.setText(R.string.ping_inside_net);
		tvCheckOutsideNet.setText(R.string.ping_outside_net);
		tvCheckDNS.setText(R.string.check_dns);
		tvFixDNS.setText(R.string.fix_dns);
		tvCleanUnuseData.setText(R.string.clean_unuse_data);
		tvCleanMemory.setText(R.string.clean_memory);
		tvCheckInsideNet.setTextColor(mContext.getResources().getColor(R.color.white));
		tvCheckOutsideNet.setTextColor(mContext.getResources().getColor(R.color.white));
		tvCheckDNS.setTextColor(mContext.getResources().getColor(R.color.white));
		tvFixDNS.setTextColor(mContext.getResources().getColor(R.color.white));
		tvCleanUnuseData.setTextColor(mContext.getResources().getColor(R.color.white));
		tvCleanMemory.setTextColor(mContext.getResources().getColor(R.color.white));
		checkNetDetialLayout.setVisibility(View.VISIBLE);
		checkNetFinishLayout.setVisibility(View.GONE);
		BtnCheckNetFinish.setText(mContext.getString(R.string.check_net_finish_btn));
		if (checkNetListInfos == null) {
			checkNetListInfos = new ArrayList<CheckNetListInfo>();
		} else if (checkNetListInfos.size() > 0) {
			checkNetListInfos.clear();
		}
	}

	/*****************************UMeng Date Collect****************************/
	private int cTimesFav = 0;
	/**
	 * Click counts per menu area since the last dismiss, raised by clickDataCollect and zeroed by
	 * saveUMData.
	 */
	private int cTimesClean = 0;
	private int cTimesSreen = 0;
	private int cTimesCore = 0;
	private int cTimesSource = 0;
	private int cTimesBootup = 0;
	private int cTimesEpg = 0;
	private int cTimesUpdate = 0;
	private int cTimesCheckNet = 0;
	
	/**
	 * Passes eight counters to UMDateUtil and then zeroes them, so each showing's clicks are
	 * reported once.
	 */
	private void saveUMData() {
		UMDateUtil.saveMenuUMData(mContext, cTimesSource, cTimesFav, cTimesUpdate,
				cTimesSreen, cTimesBootup, cTimesEpg, cTimesClean, cTimesCheckNet);
		cTimesSource = 0;
		cTimesFav = 0;
		cTimesUpdate = 0;
		cTimesSreen = 0;
		cTimesBootup = 0;
		cTimesEpg = 0;
		cTimesClean = 0;
		cTimesCheckNet = 0;
	}
	
	/**
	 * Groups ids into buckets: for screen, source, boot and guide, a row and its arrows count
	 * together.
	 */
	private void clickDataCollect(int id) {
		switch (id) {
		case R.id.player_menu_favorite:
			cTimesFav++;
			break;
		case R.id.player_menu_clear_data:
			cTimesClean++;
			break;
		case R.id.player_menu_core_left:
		case R.id.player_menu_core_right:
			cTimesCore++;
			break;
		case R.id.play_menu_screen:
		case R.id.player_menu_screen_left:
		case R.id.player_menu_screen_right:
			cTimesSreen++;
			break;
		case R.id.play_menu_sources:
		case R.id.player_menu_source_left:
		case R.id.player_menu_source_right:
			cTimesSource++;
			break;
		case R.id.play_menu_boot_up:
		case R.id.player_menu_boot_left:
		case R.id.player_menu_boot_right:
			cTimesBootup++;
			break;
		case R.id.play_menu_epg_note:
		case R.id.player_menu_epg_show_left:
		case R.id.player_menu_epg_show_right:
			cTimesEpg++;
			break;
		case R.id.check_update:
			cTimesUpdate++;
			break;
		case R.id.check_net_layout:
			cTimesCheckNet++;
			break;
		default:
			break;
		}
	}
	/****************************************************************************/
	
	/********************************CheckNet************************************/
	
	private void initAnimatorSet() {
		// Two paired slides of 500 ms on a decelerating curve. Showing moves the menu up by 630
		// and the panel from 540 below into place, and hiding reverses both. The null checks keep
		// each set from being built twice.
		Interpolator interpolator = new DecelerateInterpolator(2f);
		if (null == checkNetShowSet) {
			checkNetShowSet = new AnimatorSet();
			// These listeners keep the panel's visibility usable as the open/closed flag: visible
			// through the show slide, GONE if that slide is cancelled.
			checkNetShowSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					checkNetHideLayout.setVisibility(View.GONE);
				}
			});
			ObjectAnimator hideLayout = ObjectAnimator.ofFloat(checkNetHideLayout, "translationY",
					new float[]{540, 0});
			ObjectAnimator showLayout = ObjectAnimator.ofFloat(menuLayout, "translationY",
					new float[]{0, -630});
			hideLayout.setDuration(500);
			showLayout.setDuration(500);
			checkNetShowSet.setInterpolator(interpolator);
			checkNetShowSet.play(showLayout).with(hideLayout);
		}
		
		if (null == checkNetHideSet) {
			checkNetHideSet = new AnimatorSet();
			// Visible while sliding out and GONE at the end, so a hide cancelled by a new show
			// leaves the panel visible.
			checkNetHideSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					checkNetHideLayout.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					checkNetHideLayout.setVisibility(View.VISIBLE);
				}
			});
			ObjectAnimator hideLayout = ObjectAnimator.ofFloat(checkNetHideLayout, "translationY",
					new float[]{0, 540});
			ObjectAnimator showLayout = ObjectAnimator.ofFloat(menuLayout, "translationY",
					new float[]{-630, 0});
			hideLayout.setDuration(500);
			showLayout.setDuration(500);
			checkNetHideSet.setInterpolator(interpolator);
			checkNetHideSet.play(showLayout).with(hideLayout);
		}
	}
	
	/**
	 * Toggles the panel using its visibility as state. When GONE, it slides the panel in and makes
	 * the eight menu rows unfocusable so D-pad focus stays in the panel; otherwise it slides the
	 * panel out and makes the rows focusable again. The opposite set is cancelled before the new
	 * one starts, so the two slides do not run together.
	 */
	private void startCheckNet() {
		if (checkNetHideLayout.getVisibility() == View.GONE) {
			checkNetHideSet.cancel();
			checkNetShowSet.start();
			
			coreLayout.setFocusable(false);
			sourcesLayout.setFocusable(false);
			screenLayout.setFocusable(false);
			bootUpLayout.setFocusable(false);
			epgShowLayout.setFocusable(false);
			lCheckUpdateLayout.setFocusable(false);
			favoriteLayout.setFocusable(false);
			cleanDataLayout.setFocusable(false);
		} else {
			checkNetShowSet.cancel();
			checkNetHideSet.start();
			
			coreLayout.setFocusable(true);
			sourcesLayout.setFocusable(true);
			screenLayout.setFocusable(true);
			bootUpLayout.setFocusable(true);
			epgShowLayout.setFocusable(true);
			lCheckUpdateLayout.setFocusable(true);
			favoriteLayout.setFocusable(true);
			cleanDataLayout.setFocusable(true);
		}
		
	}
	
	/**
	 * Bound to the looper of the thread that built the popup, so the worker and counter threads
	 * reach the views only through it. Each step's message runs its calculate method, which marks
	 * that step and starts the next spinner.
	 */
	@SuppressLint("HandlerLeak")
	private Handler netWorkHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_NETWORK_DATA_INIT_FINISH:
				tvCheckInsideNet.setText(mContext.getString(R.string.doing_ping_inside_net));
				clickCheckNet();
				break;
			case MSG_LOCAL_TEST_FINISH:
				calculateLoaclNetWork(msg);
				break;
			case MSG_WEB_TEST_FINISH:
				calculateWebNetWork(msg);
				break;
			case MSG_DNS_TEST_FINISH:
				calculateCheckDNS(msg);
				break;
			case MSG_DNS_FIX_FINISH:
				calculateFixNDS(msg);
				break;
			case MSG_CLEAN_DATA_FINISH:
				calculateCleanUnuseData(msg);
				break;
			case MSG_CLEAN_MEMORY_FINISH:
				calculateCleanMemory(msg);
				break;
			case MSG_CHANCE_SCHEDUCE:
				// Progress messages from an older band, or queued after the run finished, are
				// dropped by comparing arg2 with scheduleStep.
				if (msg.arg2 != scheduleStep) break;
				int schedule = msg.arg1;
				tvCheckSchedule.setText(String.format(mContext.getString(R.string.schedule_state),
						schedule));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Delay texts shown for the two pings; each is replaced by the second entry of a successful
	 * ping result.
	 */
	private String localDelay = "5000ms";
	private String webDelay = "5000ms";
	/**
	 * Host passed to the outside-net ping step.
	 */
	private static final String WEB_SERVER = "www.baidu.com";
	private static final int CORE_COUNT = 2;
	private static final int SCREEN_COUNT = 4;
	/**
	 * Message codes for netWorkHandler; the callbacks below post them, along with initNetData and
	 * the progress counter.
	 */
	private static final int MSG_NETWORK_DATA_INIT_FINISH = 5005;
	private static final int MSG_LOCAL_TEST_FINISH = 5003;
	private static final int MSG_WEB_TEST_FINISH = 5004;
	private static final int MSG_DNS_TEST_FINISH = 5006;
	private static final int MSG_DNS_FIX_FINISH = 5007;
	private static final int MSG_CLEAN_DATA_FINISH = 5008;
	private static final int MSG_CLEAN_MEMORY_FINISH = 5009;
	private static final int MSG_CHANCE_SCHEDUCE = 5010;

	private WifiManager mWifiManager;
	private DhcpInfo dhcpInfo;
	private String gateWayAddress;
	/**
	 * Calls the six NetUtil steps in order on a new thread, passing this object as the callback
	 * receiver; gateWayAddress is read there after initNetData has set it.
	 */
	private void clickCheckNet() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				NetUtil.testLocalNet(ChannelPlayPopupWindow.this, gateWayAddress, PING_TIME);
				NetUtil.testOutsideNet(ChannelPlayPopupWindow.this, WEB_SERVER, PING_TIME);
				NetUtil.testDNS(ChannelPlayPopupWindow.this);
				NetUtil.fixDNS(ChannelPlayPopupWindow.this);
				NetUtil.cleanUnuseData(ChannelPlayPopupWindow.this, mContext);
				NetUtil.cleanMemory(ChannelPlayPopupWindow.this, mContext);
			}
		}).start();
	}

	/**
	 * Called from the worker thread. Success passes the delay list as obj; failure posts with obj
	 * null, which calculateLoaclNetWork treats as a failed ping.
	 */
	@Override
	public void checkLoaclNet(boolean success, ArrayList<String> delays) {
		if (success) {
			Message msg = new Message();
			msg.what = MSG_LOCAL_TEST_FINISH;
			msg.obj = delays;
			netWorkHandler.sendMessage(msg);
		} else {
			netWorkHandler.sendEmptyMessage(MSG_LOCAL_TEST_FINISH);
		}
	}

	/**
	 * Same shape as checkLoaclNet, for the outside host.
	 */
	@Override
	public void checkOutsideNet(boolean success, ArrayList<String> delays) {
		if (success) {
			Message msg = new Message();
			msg.what = MSG_WEB_TEST_FINISH;
			msg.obj = delays;
			netWorkHandler.sendMessage(msg);
		} else {
			netWorkHandler.sendEmptyMessage(MSG_WEB_TEST_FINISH);
		}
	}

	/**
	 * Either result posts the same message; calculateCheckDNS decides from DNS1 and DNS2 instead.
	 */
	@Override
	public void checkDns(boolean success) {
		if (success) {
			netWorkHandler.sendEmptyMessage(MSG_DNS_TEST_FINISH);
		} else {
			netWorkHandler.sendEmptyMessage(MSG_DNS_TEST_FINISH);
		}
	}

	@Override
	public void fixDns(boolean success) {
		if (success) {
			netWorkHandler.sendEmptyMessage(MSG_DNS_FIX_FINISH);
		} else {
			netWorkHandler.sendEmptyMessage(MSG_DNS_FIX_FINISH);
		}
	}

	/**
	 * obj is set to a Boolean on both branches, and calculateCleanUnuseData unboxes it.
	 */
	@Override
	public void cleanUnuseData(boolean success) {
		if (!success) {
			Message msg = new Message();
			msg.what = MSG_CLEAN_DATA_FINISH;
			msg.obj = false;
			netWorkHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_CLEAN_DATA_FINISH;
			msg.obj = true;
			netWorkHandler.sendMessage(msg);
		}
	}

	/**
	 * The result is not passed on; calculateCleanMemory marks this step done in every case.
	 */
	@Override
	public void cleanMemory(boolean success) {
		netWorkHandler.sendEmptyMessage(MSG_CLEAN_MEMORY_FINISH);
	}
	
	/**
	 * Success needs a two-entry list, and index 1 becomes the shown delay. Otherwise a problem row
	 * is added and the step shows an error icon in the theme colour. Either way progress band 1
	 * starts and the outside-net spinner begins.
	 */
	protected void calculateLoaclNetWork(Message msg) {
		ArrayList<String> infos = (ArrayList<String>) msg.obj;
		if (null == infos || infos.size() != 2) {
			CheckNetListInfo checkNetListInfo = new CheckNetListInfo();
			checkNetListInfo.setIcon(R.drawable.icon_inf);
			checkNetListInfo.setError(mContext.getString(R.string.ping_inside_net_inf));
			checkNetListInfos.add(checkNetListInfo);
			
			refreshTvCheckSchedule(1);
			ivCheckInsideNet.clearAnimation();
			ivCheckInsideNet.setImageResource(R.drawable.icon_error);
			tvCheckInsideNet.setTextColor(mContext.getResources().getColor(R.color.theme));
			tvCheckInsideNet.setText(mContext.getString(R.string.ping_inside_net_failed));
			tvCheckOutsideNet.setText(mContext.getString(R.string.doing_ping_outside_net));
			
			ivCheckOutsideNet.setVisibility(View.VISIBLE);
			ivCheckOutsideNet.startAnimation(getRotateAnimation());
		} else {
			localDelay = infos.get(1);
			refreshTvCheckSchedule(1);
			ivCheckInsideNet.clearAnimation();
			ivCheckInsideNet.setImageResource(R.drawable.icon_right);
			tvCheckInsideNet.setText(String.format(mContext.getString(R.string.ping_inside_net_finish), localDelay));
			tvCheckOutsideNet.setText(mContext.getString(R.string.doing_ping_outside_net));
			ivCheckOutsideNet.setVisibility(View.VISIBLE);
			ivCheckOutsideNet.startAnimation(getRotateAnimation());
		}
		
		
	}
	
	protected void calculateWebNetWork(Message msg) {
		ArrayList<String> infos = (ArrayList<String>) msg.obj;
		if (null == infos || infos.size() != 2) {
			
			// The problem row is added only when none was collected yet, so a failed inside ping
			// does not produce a second row; the row reuses the inside-net text.
			if (checkNetListInfos == null || checkNetListInfos.size() == 0) {
				CheckNetListInfo checkNetListInfo = new CheckNetListInfo();
				checkNetListInfo.setIcon(R.drawable.icon_inf);
				checkNetListInfo.setError(mContext.getString(R.string.ping_inside_net_inf));
				checkNetListInfos.add(checkNetListInfo);
			}
			refreshTvCheckSchedule(2);
			ivCheckOutsideNet.clearAnimation();
			ivCheckOutsideNet.setImageResource(R.drawable.icon_error);
			tvCheckOutsideNet.setText(mContext.getString(R.string.ping_outside_net_failed));
			tvCheckOutsideNet.setTextColor(mContext.getResources().getColor(R.color.theme));
			
			tvCheckDNS.setText(mContext.getString(R.string.checking_dns));
			ivCheckDNS.setVisibility(View.VISIBLE);
			ivCheckDNS.startAnimation(getRotateAnimation());
		} else {
			webDelay = infos.get(1);
			refreshTvCheckSchedule(2);
			ivCheckOutsideNet.clearAnimation();
			ivCheckOutsideNet.setImageResource(R.drawable.icon_right);
			tvCheckOutsideNet.setText(String.format(mContext.getString(R.string.ping_outside_net_finish), webDelay));

			tvCheckDNS.setText(mContext.getString(R.string.checking_dns));
			ivCheckDNS.setVisibility(View.VISIBLE);
			ivCheckDNS.startAnimation(getRotateAnimation());
		}
		
	}
	
	/**
	 * A problem row is added when both DNS fields are empty, and in both branches the fix-DNS step
	 * starts spinning. No new progress band starts here, so the counter carries on in band 2 until
	 * it reaches 99 or the run ends.
	 */
	protected void calculateCheckDNS(Message msg) {
		if (TextUtils.isEmpty(DNS1) && TextUtils.isEmpty(DNS2)) {
			CheckNetListInfo checkNetListInfo = new CheckNetListInfo();
			checkNetListInfo.setIcon(R.drawable.icon_inf);
			checkNetListInfo.setError(mContext.getString(R.string.check_dns_inf));
			checkNetListInfos.add(checkNetListInfo);
			
			ivCheckDNS.clearAnimation();
			ivCheckDNS.setImageResource(R.drawable.icon_error);
			tvCheckDNS.setText(mContext.getString(R.string.check_dns_failed));
			tvFixDNS.setText(mContext.getString(R.string.fixing_dns));
			ivFixDNS.setVisibility(View.VISIBLE);
			ivFixDNS.startAnimation(getRotateAnimation());
			return;
		}
		ivCheckDNS.clearAnimation();
		ivCheckDNS.setImageResource(R.drawable.icon_right);
		tvCheckDNS.setText(mContext.getString(R.string.check_dns_finish));
		tvFixDNS.setText(mContext.getString(R.string.fixing_dns));
		ivFixDNS.setVisibility(View.VISIBLE);
		ivFixDNS.startAnimation(getRotateAnimation());
	}
	
	/**
	 * Both branches show a check icon. The text tells whether no DNS was found (fix_dns_finish) or
	 * one was present (fix_dns_unuseful), and then the clean-data step starts.
	 */
	protected void calculateFixNDS(Message msg) {
		//no need to inform
		if (TextUtils.isEmpty(DNS1) && TextUtils.isEmpty(DNS2)) {
			ivFixDNS.clearAnimation();
			ivFixDNS.setImageResource(R.drawable.icon_right);
			tvFixDNS.setText(mContext.getString(R.string.fix_dns_finish));
			tvCleanUnuseData.setText(mContext.getString(R.string.cleaning_unuse_data));
			ivCleanUnuseData.setVisibility(View.VISIBLE);
			ivCleanUnuseData.startAnimation(getRotateAnimation());
			return;
		}
		ivFixDNS.clearAnimation();
		ivFixDNS.setImageResource(R.drawable.icon_right);
		tvFixDNS.setText(mContext.getString(R.string.fix_dns_unuseful));
		tvCleanUnuseData.setText(mContext.getString(R.string.cleaning_unuse_data));
		ivCleanUnuseData.setVisibility(View.VISIBLE);
		ivCleanUnuseData.startAnimation(getRotateAnimation());
		
	}
	
	/**
	 * Starts the memory step before marking this one; a failure adds a problem row and shows the
	 * error icon and theme colour.
	 */
	protected void calculateCleanUnuseData(Message msg) {
		boolean result = (Boolean) msg.obj;
		ivCleanUnuseData.clearAnimation();
		tvCleanMemory.setText(mContext.getString(R.string.cleaning_memory));
		ivCleanMemory.setVisibility(View.VISIBLE);
		ivCleanMemory.startAnimation(getRotateAnimation());
		if (result) {
			tvCleanUnuseData.setText(mContext.getString(R.string.clean_unuse_data_finish));
			ivCleanUnuseData.setImageResource(R.drawable.icon_right);
		} else {
			CheckNetListInfo checkNetListInfo = new CheckNetListInfo();
			checkNetListInfo.setIcon(R.drawable.icon_inf);
			checkNetListInfo.setError(mContext.getString(R.string.clean_unuse_data_inf));
			checkNetListInfos.add(checkNetListInfo);
			tvCleanUnuseData.setText(mContext.getString(R.string.clean_unuse_data_failed));
			tvCleanUnuseData.setTextColor(mContext.getResources().getColor(R.color.theme));

			ivCleanUnuseData.setImageResource(R.drawable.icon_error);
		}

	}
	
	
	/**
	 * Ends the run. Setting scheduleStep to -1 stops the progress counter, then the finished texts
	 * are shown and the result list is filled. With no problem rows, a single success row is added
	 * and the button just closes the panel; with any problem row, the button opens settings.
	 */
	protected void calculateCleanMemory(Message msg) {
		ivCleanMemory.clearAnimation();
		ivCleanMemory.setImageResource(R.drawable.icon_right);
		tvCleanMemory.setText(String.format(mContext.getString(R.string.clean_memory_finish), 500));
		tvCheckScanning.setText(mContext.getString(R.string.scanning_state_finish));
		scheduleStep = -1;
		tvCheckSchedule.setText(mContext.getString(R.string.schedule_state_finish));
		ivScheduleIcon.clearAnimation();
		
		if (checkNetListInfos == null || checkNetListInfos.size() == 0) {
			CheckNetListInfo checkNetListInfo = new CheckNetListInfo();
			checkNetListInfo.setIcon(R.drawable.icon_right);
			checkNetListInfo.setError(mContext.getString(R.string.check_net_success));
			checkNetListInfos.add(checkNetListInfo);
			isBtnToSetting = false;
			BtnCheckNetFinish.setText(mContext.getString(R.string.check_net_finish_btn));
		} else {
			isBtnToSetting = true;
			BtnCheckNetFinish.setText(mContext.getString(R.string.check_net_error_btn));
		}
		
		// A new adapter each run reads checkNetListInfos directly. Every row view is freshly
		// inflated, and the two list-row fields end up holding the views of the last row built.
		checkNetErrorList.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.check_net_list_item, parent, false);
				ivCheckNetList = (ImageView) view.findViewById(R.id.check_net_inf_icon);
				tvCheckNetList = (TextView) view.findViewById(R.id.check_net_inf_txt);
				ivCheckNetList.setImageResource(checkNetListInfos.get(position).getIcon());
				tvCheckNetList.setText(checkNetListInfos.get(position).getError());
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return checkNetListInfos.get(position);
			}
			
			@Override
			public int getCount() {
				return checkNetListInfos.size();
			}
		});

		checkNetDetialLayout.setVisibility(View.GONE);
		checkNetFinishLayout.setVisibility(View.VISIBLE);
		// Focus moves to the button only while the panel is on screen, because a view inside a
		// GONE layout cannot take focus.
		if (checkNetHideLayout.getVisibility() == View.VISIBLE) {
			BtnCheckNetFinish.requestFocus();
		}
	}
	
	/**
	 * Starts one band of the 0..99 progress text on a new thread. Band n counts from n*34 up to
	 * n*34+33, capped at 99: band 0 is 0..33, band 1 is 34..67 and band 2 is 68..99. One message
	 * is posted every 60 ms, so a full band takes about two seconds.
	 */
	protected void refreshTvCheckSchedule(final int schedule) {
		// A step stops once a later step starts or the run finishes.
		scheduleStep = schedule;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends early once scheduleStep moves to another band or to -1, and the
				// handler drops any message already queued for the old band.
				for (int i = schedule*34; i < (schedule+1)*34 && i <= 99 && scheduleStep == schedule; i++) {
					Message msg = new Message();
					msg.what = MSG_CHANCE_SCHEDUCE;
					msg.arg1 = i;
					msg.arg2 = schedule;
					netWorkHandler.sendMessage(msg);
					try {
						Thread.sleep(60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/********************************CheckNet_END********************************/

}
