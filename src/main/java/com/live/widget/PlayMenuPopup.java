/*
 * Shows a focusable popup menu over a TV player. Each row cycles a setting (source, decoder core,
 * screen ratio, boot-up, EPG display), flips a flag, or runs an action (favorite, update, clear
 * data, network check). Clicks and D-pad keys feed the same switch and toggle helpers, and those
 * helpers report changes by posting message codes to the Handler given to the constructor. The
 * network check slides a panel in over the menu and runs step by step: runPingTask starts a worker
 * thread for a step, and each handle* method takes one step's Message, marks that row done or
 * failed, and starts the next row's spinner. Click counters build up while the menu is open and
 * are reported and zeroed when it really closes.
 */
package com.live.widget;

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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.MainActivity;
import com.live.activity.MainTask;
import com.live.activity.PlayerController;
import com.live.application.MyApp;
import com.live.callback.ChannelListListener;
import com.live.model.ChannelInfo;
import com.live.model.KeyValue;
import com.live.util.AnalyticsUtils;
import com.live.util.AppPrefs;
import com.privinor.livetv.R;

import java.util.ArrayList;

/**
 * @Comment 弹出菜单
 */
@SuppressLint("ViewConstructor")
public class PlayMenuPopup extends PopupWindow implements View.OnClickListener,
        View.OnKeyListener, ChannelListListener {

    /**
     * Row containers that receive focus, key and click events; their ids select the branch in
     * onClick, onKey and countClick.
     */
    LinearLayout epgLayout;// epg提示
    LinearLayout bootLayout;// 开机启动
    LinearLayout sourcesLayout;// 切换直播源
    LinearLayout coreLayout;
    LinearLayout screenLayout;// 画面比例
    private LinearLayout menuLayout;
    RelativeLayout favoriteLayout;//我的收藏
    RelativeLayout updateLayout;// 在线更新
    RelativeLayout clearDataLayout;
    RelativeLayout netCheckEntryLayout;

    /**
     * Slide-in network-check panel. Its visibility decides whether dismiss closes the popup or
     * only slides the panel away, and which way toggleNetCheckPanel animates.
     */
    LinearLayout netCheckLayout;
    private LinearLayout netCheckDetailLayout;
    private LinearLayout netCheckFinishLayout;

    private TextView coreText;
    private TextView sourceTitle;
    private TextView sourceNumText;
    private TextView screenTitle;
    private TextView screenModeText;
    private TextView bootTitle;
    private TextView bootStateText;
    private TextView updateStateText;
    private TextView epgTitle;
    private TextView epgStateText;
    private TextView favoriteText;//我的收藏
    private TextView clearDataText;
    private TextView netCheckTitle;

    // 检测详情
    TextView scheduleText;
    private TextView scanningText;
    TextView pingInsideText;
    private TextView pingOutsideText;
    private TextView checkDnsText;
    private TextView fixDnsText;
    private TextView cleanDataText;
    private TextView cleanMemoryText;

    private ImageView coreLeftIcon;
    private ImageView coreRightIcon;
    private ImageView sourceLeftIcon;
    private ImageView sourceRightIcon;
    private ImageView screenLeftIcon;
    private ImageView screenRightIcon;
    private ImageView bootLeftIcon;
    private ImageView bootRightIcon;
    private ImageView epgLeftIcon;
    private ImageView epgRightIcon;
    private ImageView updateLogoIcon;
    private ImageView favoriteIcon;//我的收藏

    /**
     * Loaded once in initView and restarted by refreshUpdateText only while updateState is -1
     * (checking).
     */
    private Animation updateLogoAnim;//更新中的动画
    /**
     * Result list filled by the adapter built in handleNetCheckFinish.
     */
    private ListView resultList ;
    private Button finishButton;

    // 网络检测信息
    private ImageView scheduleIcon;
    private ImageView pingInsideIcon;
    private ImageView pingOutsideIcon;
    private ImageView checkDnsIcon;
    private ImageView fixDnsIcon;
    private ImageView cleanDataIcon;
    private ImageView cleanMemoryIcon;
    ImageView spareIcon;
    TextView spareText;

    /**
     * Screen mode index kept in 0..3 by switchScreen; showScreenMode maps it to a label and
     * sendScreenMessage offsets it into a message code.
     */
    private int screenIndex = 0;
    /**
     * Core index cycled in 0..1 by switchCore. initView lowers it to -1 when
     * PlayerController.isTypeTwo() is true, so the next right press gives 0 and the next left
     * press wraps to 1.
     */
    private int coreIndex = 0;
    Context context;
    /**
     * Handler supplied by the creator; every player-facing setting change leaves this popup as a
     * message on it.
     */
    private Handler eventHandler;
    /**
     * Reloaded from preferences in updateSourceInfo on each non-retry call, so any other writer of
     * that key is picked up the next time the menu refreshes.
     */
    private boolean bootUpEnabled = false;// 开机启动
    // 是否展示EPG节目单
    private boolean epgShowEnabled = true;
    private WifiManager wifiManager;
    private DhcpInfo dhcpInfo;
    /**
     * Update state machine as used by onUpdateClicked and refreshUpdateText: 0 idle, -1 checking,
     * -2 new version available, -3 downloading, -4 downloaded and ready to install. Values other
     * than these show the idle text.
     */
    private int updateState = 0;
    /**
     * Path of the downloaded package, turned into a file URI when the update row is clicked in
     * state -4.
     */
    private String apkPath = null;

    // 是否开始检测
    boolean netCheckStarted = false;
    boolean netCheckFailed = false;
    // 检测面板动画
    AnimatorSet netCheckShowAnim;
    AnimatorSet netCheckHideAnim;
    // 检测结果列表集合
    ArrayList resultItems;

    // 无线连接信息
    private String dns1 = "";
    private String dns2 = "";
    String gatewayAddress;

    // 检测耗时
    private String pingInsideResult = "5000ms";
    private String pingOutsideResult = "5000ms";

    // 是否清除用户数据
    public static boolean clearDataSelected = false;

    // 按键统计
    private int favoriteClicks = 0;
    private int clearDataClicks = 0;
    private int screenClicks = 0;
    private int coreClicks = 0;
    private int sourceClicks = 0;
    private int bootClicks = 0;
    private int epgClicks = 0;
    private int updateClicks = 0;
    private int netCheckClicks = 0;

    /**
     * Receives the network-check and channel-listener messages built in this class; it is
     * constructed with this popup.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new CheckNetHandler(this);
    PackageManager packageManager;

    /**
     * The context is stored before initView runs, because initView reads preferences and resources
     * through it.
     */
    public PlayMenuPopup(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.eventHandler = handler;
        initView();
        this.setAnimationStyle(R.style.MenuAnimation);
    }

    /**
     * Builds the whole view tree, finds every row and the panel views, wires listeners and
     * animators, and only then sets the content view.
     */
    private void initView() {
        // Same preference key that toggleEpgShow writes, defaulting to showing the EPG.
        epgShowEnabled = AppPrefs.getBoolean2(context,
                "orange_tv_can_show_epg", true);
        updateLogoAnim = AnimationUtils.loadAnimation(context, R.anim.update_logo);

        this.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.pop_bg));
        // Focusable so the popup window itself takes D-pad and key input instead of the player
        // underneath.
        this.setFocusable(true);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; the window's
        // WRAP_CONTENT mode sizes it.
        View view = inflater.inflate(R.layout.play_menu, null, false);

        menuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
        // 切换直播源
        sourcesLayout = (LinearLayout) view.findViewById(R.id.play_menu_sources);
        coreLayout = (LinearLayout) view.findViewById(R.id.play_menu_core);
        sourceLeftIcon = (ImageView) sourcesLayout.findViewById(R.id.player_menu_source_left);
        coreLeftIcon = (ImageView) coreLayout.findViewById(R.id.player_menu_core_left);
        coreRightIcon = (ImageView) coreLayout.findViewById(R.id.player_menu_core_right);
        coreText = (TextView) coreLayout.findViewById(R.id.player_menu_core);
        sourceRightIcon = (ImageView) sourcesLayout.findViewById(R.id.player_menu_source_right);
        sourceTitle = (TextView) sourcesLayout.findViewById(R.id.change_source_title);
        sourceTitle.setTypeface(MyApp.typeface);
        sourceNumText = (TextView) sourcesLayout.findViewById(R.id.player_menu_source_num);
        sourceNumText.setTypeface(MyApp.typeface);
        // 画面比例
        screenLayout = (LinearLayout) view.findViewById(R.id.play_menu_screen);
        screenLeftIcon = (ImageView) screenLayout.findViewById(R.id.player_menu_screen_left);
        screenRightIcon = (ImageView) screenLayout.findViewById(R.id.player_menu_screen_right);
        screenTitle = (TextView) screenLayout.findViewById(R.id.change_screen_size_title);
        screenTitle.setTypeface(MyApp.typeface);
        screenModeText = (TextView) screenLayout.findViewById(R.id.player_menu_screen_size);
        screenModeText.setTypeface(MyApp.typeface);

        // 开机启动
        bootLayout = (LinearLayout) view.findViewById(R.id.play_menu_boot_up);
        bootLeftIcon = (ImageView) bootLayout.findViewById(R.id.player_menu_boot_left);
        bootRightIcon = (ImageView) bootLayout.findViewById(R.id.player_menu_boot_right);
        bootStateText = (TextView) bootLayout.findViewById(R.id.player_menu_boot_size);
        bootStateText.setTypeface(MyApp.typeface);
        bootTitle = (TextView) bootLayout.findViewById(R.id.boot_title);
        bootTitle.setTypeface(MyApp.typeface);

        // 节目单
        epgLayout = (LinearLayout) view.findViewById(R.id.play_menu_epg_note);
        epgLeftIcon = (ImageView) epgLayout.findViewById(R.id.player_menu_epg_show_left);
        epgRightIcon = (ImageView) epgLayout.findViewById(R.id.player_menu_epg_show_right);
        epgStateText = (TextView) epgLayout.findViewById(R.id.player_menu_epg_show_num);
        epgStateText.setTypeface(MyApp.typeface);
        epgTitle = (TextView) epgLayout.findViewById(R.id.epg_show_title);
        epgTitle.setTypeface(MyApp.typeface);

        // 我的收藏
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.player_menu_favorite);
        favoriteText = (TextView) favoriteLayout
                .findViewById(R.id.player_menu_favorite_text);
        favoriteIcon = (ImageView) favoriteLayout
                .findViewById(R.id.player_menu_favorite_icon);
        favoriteText.setTypeface(MyApp.typeface);

        // 清除用户数据
        clearDataLayout = (RelativeLayout) view.findViewById(R.id.player_menu_clear_data);
        clearDataText = (TextView) clearDataLayout.findViewById(R.id.player_menu_clear_data_text);
        clearDataText.setTypeface(MyApp.typeface);
        updateLayout = (RelativeLayout) view.findViewById(R.id.check_update);
        updateStateText = (TextView) updateLayout.findViewById(R.id.update_state);
        updateLogoIcon = (ImageView) updateLayout.findViewById(R.id.update_logo);
        updateStateText.setTypeface(MyApp.typeface);

        // 网络检测
        netCheckEntryLayout = (RelativeLayout) view.findViewById(R.id.check_net_layout);
        netCheckTitle = (TextView) netCheckEntryLayout.findViewById(R.id.check_net_title);
        netCheckTitle.setTypeface(MyApp.typeface);

        // 网络检测详情面板
        netCheckLayout = (LinearLayout) view.findViewById(R.id.check_net_hide_layout);
        netCheckDetailLayout = (LinearLayout) netCheckLayout.findViewById(R.id.check_net_detial_layout);
        netCheckFinishLayout = (LinearLayout) netCheckLayout.findViewById(R.id.check_net_detial_finish);
        scheduleText = (TextView) netCheckLayout.findViewById(R.id.net_check_schedule);
        scanningText = (TextView) netCheckLayout.findViewById(R.id.net_check_scanning);
        pingInsideText = (TextView) netCheckLayout.findViewById(R.id.ping_inside_net);
        pingOutsideText = (TextView) netCheckLayout.findViewById(R.id.ping_outside_net);
        checkDnsText = (TextView) netCheckLayout.findViewById(R.id.check_dns);
        fixDnsText = (TextView) netCheckLayout.findViewById(R.id.fix_dns);
        cleanDataText = (TextView) netCheckLayout.findViewById(R.id.clean_unuse_data);
        cleanMemoryText = (TextView) netCheckLayout.findViewById(R.id.clean_memory);
        scheduleIcon = (ImageView) netCheckLayout.findViewById(R.id.net_check_schedule_icon);
        pingInsideIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_ping_inside_net);
        pingOutsideIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_ping_outside_net);
        checkDnsIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_check_dns);
        fixDnsIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_fix_dns);
        cleanDataIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_clean_data);
        cleanMemoryIcon = (ImageView) netCheckLayout.findViewById(R.id.check_net_clean_memory);

        // 网络检测结果面板
        resultList = (ListView) netCheckFinishLayout.findViewById(R.id.check_net_finish_listview);
        // Not focusable, so after a check focus can land on finishButton rather than on list rows.
        resultList.setFocusable(false);
        finishButton = (Button) netCheckFinishLayout.findViewById(R.id.check_net_finish_btn);
        finishButton.setOnClickListener(new NetSettingsClickListener(this));

        // clearDataLayout gets no key listener, so its D-pad handling falls back to the default
        // click, which reaches onClick.
        epgLayout.setOnKeyListener(this);
        bootLayout.setOnKeyListener(this);
        sourcesLayout.setOnKeyListener(this);
        favoriteLayout.setOnKeyListener(this);
        screenLayout.setOnKeyListener(this);
        coreLayout.setOnKeyListener(this);
        updateLayout.setOnKeyListener(this);
        netCheckEntryLayout.setOnKeyListener(this);

        epgLayout.setOnClickListener(this);
        bootLayout.setOnClickListener(this);
        sourcesLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        coreLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        clearDataLayout.setOnClickListener(this);
        netCheckEntryLayout.setOnClickListener(this);


        // The arrow icons share onClick with their rows; their ids choose the direction.
        sourceLeftIcon.setOnClickListener(this);
        sourceRightIcon.setOnClickListener(this);
        epgLeftIcon.setOnClickListener(this);
        epgRightIcon.setOnClickListener(this);
        screenLeftIcon.setOnClickListener(this);
        screenRightIcon.setOnClickListener(this);
        bootLeftIcon.setOnClickListener(this);
        bootRightIcon.setOnClickListener(this);
        coreLeftIcon.setOnClickListener(this);
        coreRightIcon.setOnClickListener(this);

        // Must run after netCheckLayout and menuLayout are found, since the animators capture both
        // views.
        createNetCheckAnimators();
        this.setContentView(view);

        // With coreIndex now -1, a right press makes it 0 (message 262) and a left press makes it
        // -2 and wraps to 1 (message 263).
        if (PlayerController.isTypeTwo()){
            coreIndex--;
            coreText.setText(
                    context.getApplicationContext().getString(R.string.tv_core_sw));
        }
    }

    /**
     * Counts the click before acting so every branch, including the no-op default, passes through
     * countClick.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        countClick(id);
        switch (id) {
            // Row click and right arrow both move forward; the left arrow posts 23 directly, which
            // is the same as switchSource(true).
            case R.id.play_menu_sources:
            case R.id.player_menu_source_right:
                switchSource(false);
                break;
            case R.id.player_menu_source_left:
                eventHandler.sendEmptyMessage(23);
                break;
            case R.id.play_menu_core:
            case R.id.player_menu_core_right:
                switchCore(false);
                break;
            case R.id.player_menu_core_left:
                switchCore(true);
                break;
            // A plain row click advances like the right arrow.
            case R.id.play_menu_screen:
                switchScreen(false);
                break;
            case R.id.player_menu_screen_left:
                switchScreen(true);
                break;
            case R.id.player_menu_screen_right:
                switchScreen(false);
                break;
            // Boot-up and EPG are two-state, so both arrows and the row click toggle in the same
            // way.
            case R.id.play_menu_boot_up:// 开机启动
            case R.id.player_menu_boot_left:
            case R.id.player_menu_boot_right:
                toggleBootUp();
                break;
            case R.id.play_menu_epg_note: // 是否显示节目单
            case R.id.player_menu_epg_show_left:
            case R.id.player_menu_epg_show_right:
                toggleEpgShow();
                break;
            case R.id.player_menu_favorite://我的收藏
                eventHandler.sendEmptyMessage(34);
                break;
            // Only flips the shared flag, its label and a toast; no data is removed here.
            case R.id.player_menu_clear_data:// 清除用户数据
                clearDataSelected = !clearDataSelected;
                clearDataText.setText(
                        context.getResources().getString(clearDataSelected
                                        ? R.string.cancle_clean_data
                                        : R.string.clean_data_text));
                if (clearDataSelected) {
                    ToastHelper.makeIconText(context,
                            R.drawable.menu_clean_icon,
                            context.getResources().getString(R.string.clean_data_toast_note));
                } else {
                    ToastHelper.makeText(context,
                            context.getResources().getString(
                                    R.string.cancle_data_toast_note));
                }
                break;
            case R.id.check_update: // 在线更新
                this.onUpdateClicked();
                break;
            // First click: slide the panel in, spin the schedule icon, reset all rows and start
            // the check. Later clicks only slide the panel in or out, and put focus on
            // finishButton when results are already shown.
            case R.id.check_net_layout:
                if (!netCheckStarted) {
                    toggleNetCheckPanel();
                    scheduleIcon.startAnimation(createRotateAnimation());
                    if (!netCheckStarted) {
                        netCheckStarted = true;
                        resetNetCheckViews();
                        startNetCheck();
                    }
                } else {
                    toggleNetCheckPanel();
                    if (netCheckFinishLayout.getVisibility() == View.VISIBLE) {
                        finishButton.requestFocus();
                    }
                }
                break;
            default:
                break;
        }
    }

    // 开始网络检测
    private void startNetCheck() {
        // Reads DHCP data from the Wi-Fi service; when getDhcpInfo returns null, the DNS fields
        // keep their previous values and gatewayAddress stays unset.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            // A 0 address means no server was given, so it is stored as "" and handleCheckDns then
            // sees it as missing.
            dns1 = dhcpInfo.dns1 == 0 ? "" : Formatter.formatIpAddress(dhcpInfo.dns1);
            dns2 = dhcpInfo.dns2 == 0 ? "" : Formatter.formatIpAddress(dhcpInfo.dns2);
            gatewayAddress = Formatter.formatIpAddress(dhcpInfo.gateway);
        }

        // 开始执行扫描动画
        pingInsideIcon.setVisibility(View.VISIBLE);
        pingInsideIcon.startAnimation(createRotateAnimation());
        messageHandler.sendEmptyMessage(5005);
        // 启动检测线程
        runPingTask(0);
    }

    /**
     * Endless (repeat count -1), one-second linear spin about the view's centre. Each call returns
     * a new instance, so every icon gets its own animation and can clear it on its own.
     */
    public Animation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Offsets the screen index into a message code, e.g. index 2 posts 258. Screen codes use
     * 256..259.
     */
    public void sendScreenMessage(int msg) {
        eventHandler.sendEmptyMessage(256 + msg);
    }

    /**
     * Core index 0 posts 262 and 1 posts 263, just above the screen range.
     */
    public void sendCoreMessage(int msg) {
        eventHandler.sendEmptyMessage(262 + msg);
    }

    /**
     * Acts only on ACTION_DOWN. Left and right act only on the first down event (repeat count 0),
     * so holding a key does not keep cycling a setting. The return value tells the view whether
     * the key was consumed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        boolean onKeyDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        int repeatCount = event.getRepeatCount();

        if (onKeyDown) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && repeatCount == 0) {
                // 按左键切换改变
                switch (v.getId()) {
                    case R.id.play_menu_sources:
                        countClick(R.id.play_menu_sources);
                        switchSource(true);
                        handled = true;
                        break;
                    case R.id.play_menu_core:
                        countClick(R.id.play_menu_core);
                        switchCore(true);
                        handled = true;
                        break;
                    case R.id.play_menu_screen:
                        countClick(R.id.play_menu_screen);
                        switchScreen(true);
                        handled = true;
                        break;
                    case R.id.play_menu_boot_up:
                        countClick(R.id.play_menu_boot_up);
                        toggleBootUp();
                        handled = true;
                        break;
                    // Leaving handled false lets the default handling of the key still run after
                    // the EPG toggle.
                    case R.id.play_menu_epg_note:
                        // 切换后不消费该按键
                        countClick(R.id.play_menu_epg_note);
                        toggleEpgShow();
                        break;
                    default:
                        break;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && repeatCount == 0) {
                // 按右键切换改变
                switch (v.getId()) {
                    case R.id.play_menu_sources:
                        countClick(R.id.play_menu_sources);
                        switchSource(false);
                        handled = true;
                        break;
                    case R.id.play_menu_core:
                        countClick(R.id.play_menu_core);
                        switchCore(false);
                        handled = true;
                        break;
                    case R.id.play_menu_screen:
                        countClick(R.id.play_menu_screen);
                        switchScreen(false);
                        handled = true;
                        break;
                    case R.id.play_menu_boot_up:
                        countClick(R.id.play_menu_boot_up);
                        toggleBootUp();
                        handled = true;
                        break;
                    case R.id.play_menu_epg_note:
                        // 切换后不消费该按键
                        countClick(R.id.play_menu_epg_note);
                        toggleEpgShow();
                        break;
                    default:
                        break;
                }
            }
            // Only the favorite row is handled here; the other rows get center and enter as normal
            // clicks through onClick.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                    && repeatCount == 0) {
                if (v.getId() == R.id.player_menu_favorite) {// 按中键点击我的收藏
                    countClick(R.id.player_menu_favorite);
                    eventHandler.sendEmptyMessage(34);
                    handled = true;
                }
            }

            // Up from the favorite row and down from the net-check entry are set by hand so focus
            // jumps between those two rows. These have no repeat check.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (v.getId() == R.id.player_menu_favorite) {
                    netCheckEntryLayout.requestFocus();
                    handled = true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (v.getId() == R.id.check_net_layout) {
                    favoriteLayout.requestFocus();
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Flips the flag, saves it under the key initView and updateSourceInfo read, then updates the
     * label and shows a toast.
     */
    private void toggleEpgShow() {
        epgShowEnabled = !epgShowEnabled;
        AppPrefs.saveBoolean(context, "orange_tv_can_show_epg",
                epgShowEnabled);
        String desc = context.getResources().getString(
                epgShowEnabled ? R.string.show_epg_set_success
                        : R.string.show_epg_set_cancle);
        epgStateText.setText(
                context.getResources().getString(epgShowEnabled
                        ? R.string.function_up_open : R.string.function_up_close));
        ToastHelper.makeText(context, desc);
    }

    /**
     * Acts on the current updateState. 0 starts the MainTask service with a user-check request and
     * moves to -1. -2 sends the update broadcast and moves to -3. -1 and -3 only show a wait
     * toast. -4 opens the installer. Moves out of -1 and -3 come from setUpdateState calls.
     */
    private void onUpdateClicked() {
        if (updateState == 0) {// 检查应用更新
            Intent intent = new Intent(context, MainTask.class);
            intent.putExtra("intent_msg", "update_apk");
            intent.putExtra("is_user_check", true);
            context.startService(intent);
            this.setUpdateState(-1);
        } else if (updateState == -2) {// 有新版本可更新
            Intent service = new Intent("com.privinor.livetv.APK_HAS_UPDATE_ACTION");
            context.sendBroadcast(service);
            this.setUpdateState(-3);
        } else if (updateState == -3) {// 下载更新中
            ToastHelper.makeText(context, context.getResources().getString(R.string.update_downloading_warming));
        } else if (updateState == -4) {// 安装已下载的新版本
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed when startActivity is called on a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (updateState == -1) {// 正在检查中
            ToastHelper.makeText(context, context.getResources().getString(R.string.update_checking_warming));
        }

    }

    /**
     * Forward: clears MainActivity.wrapToFirst and removes any pending 22 before posting a new one
     * with obj false, so quick presses merge into one pending message.
     */
    private void switchSource(boolean goLeft) {
        if (goLeft) {
            eventHandler.sendEmptyMessage(23);
        } else {
            MainActivity.wrapToFirst = false;
            eventHandler.removeMessages(22);
            Message msg = new Message();
            msg.what = 22;
            msg.obj = false;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Wraps in both directions: from 1, right gives (1+1)%2 = 0; from 0, left gives -1 and resets
     * to 1. The new index is posted at once through sendCoreMessage.
     */
    private void switchCore(boolean goLeft) {
        if (goLeft) {
            coreIndex--;
            if (coreIndex < 0) {
                coreIndex = 1;
            }
            sendCoreMessage(coreIndex);
        } else {
            coreIndex++;
            coreIndex = coreIndex % 2;
            sendCoreMessage(coreIndex);
        }
    }

    /**
     * Cycles four modes: from 3, right gives 4%4 = 0; from 0, left wraps to 3. The label is not
     * changed here; showScreenMode is called from updateSourceInfo.
     */
    private void switchScreen(boolean goLeft) {
        if (goLeft) {
            screenIndex--;
            if (screenIndex < 0) {
                screenIndex = 3;
            }
            sendScreenMessage(screenIndex);
        } else {
            screenIndex++;
            screenIndex %= 4;
            sendScreenMessage(screenIndex);
        }
    }

    /**
     * Same pattern as toggleEpgShow, for the boot-up key.
     */
    private void toggleBootUp() {
        bootUpEnabled = !bootUpEnabled;
        AppPrefs.saveBoolean(context, "orange_tv_is_boot_up", bootUpEnabled);
        String desc = context.getResources()
                .getString(bootUpEnabled ? R.string.boot_up_set_success
                : R.string.boot_up_set_cancle);
        bootStateText.setText(context.getResources()
                .getString(bootUpEnabled
                        ? R.string.function_up_open : R.string.function_up_close));
        ToastHelper.makeText(context, desc);
    }

    /**
     * Does nothing for a null channel. With retry false it reloads boot-up and EPG flags, update,
     * clear-data and screen labels; with retry true it refreshes only the source number and
     * favorite state.
     */
    public void updateSourceInfo(ChannelInfo ChannelInfo
            , int mPlaySource, boolean retry) {
        if (ChannelInfo != null) {
            if (!retry) {
                bootUpEnabled = AppPrefs.getBoolean2(context,
                        "orange_tv_is_boot_up", false);
                bootStateText.setText(context.getResources()
                        .getString(bootUpEnabled
                                ? R.string.function_up_open : R.string.function_up_close));
                epgShowEnabled = AppPrefs.getBoolean2(context,
                        "orange_tv_can_show_epg", true);
                epgStateText.setText(context.getResources()
                        .getString(epgShowEnabled ? R.string.function_up_open : R.string.function_up_close));
                refreshUpdateText();
                clearDataText.setText(
                        context.getResources().getString(
                                clearDataSelected ? R.string.cancle_clean_data : R.string.clean_data_text));
                showScreenMode(screenIndex);
            }
            // Formats the source label from the play-source number and the channel's index.
            String input = context.getApplicationContext()
                    .getString(R.string.tv_source_num, mPlaySource,
                            ChannelInfo.getIndex());
            sourceNumText.setText(input);
            this.updateFavoriteState(ChannelInfo);
        }
    }

    public boolean isEpgShowEnabled() {
        return epgShowEnabled;
    }

    /**
     * A channel whose isEnabled() is true gets the remove text and icon, otherwise the add ones.
     */
    public void updateFavoriteState(ChannelInfo mChannelInfo) {
        favoriteText.setText(
                context.getApplicationContext().getString(mChannelInfo.isEnabled()
                        ? R.string.favorite_delete : R.string.favorite_add));
        favoriteIcon.setImageDrawable(
                context.getResources().getDrawable(mChannelInfo.isEnabled()
                        ? R.drawable.menu_fav_remove_icon : R.drawable.menu_fav_icon));
    }

    /**
     * Clears the icon animation first, so leaving state -1 always stops the spin; only -1 restarts
     * it. The default branch covers 0 and any unknown state.
     */
    private void refreshUpdateText() {
        String stateText;
        Resources resources = context.getResources();
        updateLogoIcon.clearAnimation();
        switch (updateState) {
            case -1:
                stateText = resources.getString(R.string.update_checking);
                updateLogoIcon.startAnimation(updateLogoAnim);
                break;
            case -2:
                stateText = resources.getString(R.string.update_has_new_version);
                break;
            case -3:
                stateText = resources.getString(R.string.update_download_note);
                break;
            case -4:
                stateText = resources.getString(R.string.update_install_note);
                break;
            default:
                updateLogoAnim.cancel();
                stateText = resources.getString(R.string.update_check_app);
                break;
        }
        updateStateText.setText(stateText);
    }

    /**
     * Refreshes the label only while showing; otherwise the next non-retry updateSourceInfo call
     * shows the new state.
     */
    public void setUpdateState(int updateState) {
        this.updateState = updateState;
        if (this.isShowing()) {
            refreshUpdateText();
        }
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * Values outside 0..3 leave the current label unchanged.
     */
    public void showScreenMode(int playSize) {
        switch (playSize) {
            case 0:
                screenModeText.setText(context.getApplicationContext()
                        .getString(R.string.screen_fullscreen));
                break;
            case 1:
                screenModeText.setText(context.getApplicationContext()
                        .getString(R.string.screen_16x9));
                break;
            case 2:
                screenModeText.setText(context.getApplicationContext()
                        .getString(R.string.screen_4x3));
                break;
            case 3:
                screenModeText.setText(context.getApplicationContext()
                        .getString(R.string.screen_default));
                break;
            default:
                break;
        }
    }

    /**
     * Values other than 0 and 1, such as the -1 that initView can set, leave the label unchanged.
     */
    public void showCoreText(int coreIndexValue) {
        switch (coreIndexValue) {
            case 0:
                coreText.setText(
                        context.getApplicationContext().getString(R.string.tv_core_hw));
                break;
            case 1:
                coreText.setText(
                        context.getApplicationContext().getString(R.string.tv_core_sw));
                break;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * While the check panel is visible, dismissing only slides the panel back; the popup closes,
     * and the counters are reported, only when the panel is GONE.
     */
    @Override
    public void dismiss() {
        if (netCheckLayout.getVisibility() == View.GONE) {
            saveNetCheckStats();
            super.dismiss();
        } else {
            toggleNetCheckPanel();
        }
    }

    /**
     * Puts every step row back to a hidden loading icon and white text, since failed steps
     * recolour text with the theme colour. It then shows the detail view again and empties or
     * creates resultItems before a new run.
     */
    private void resetNetCheckViews() {
        // 将所有的状态图标复原默认
        pingInsideIcon.setImageResource(R.drawable.loading_m);
        pingInsideIcon.setVisibility(View.GONE);
        pingOutsideIcon.setImageResource(R.drawable.loading_m);
        pingOutsideIcon.setVisibility(View.GONE);
        checkDnsIcon.setImageResource(R.drawable.loading_m);
        checkDnsIcon.setVisibility(View.GONE);
        fixDnsIcon.setImageResource(R.drawable.loading_m);
        fixDnsIcon.setVisibility(View.GONE);
        cleanDataIcon.setImageResource(R.drawable.loading_m);
        cleanDataIcon.setVisibility(View.GONE);
        cleanMemoryIcon.setImageResource(R.drawable.loading_m);
        cleanMemoryIcon.setVisibility(View.GONE);

        // 重置状态文本
        scheduleText.setText(R.string.schedule_state_before);
        scanningText.setText(R.string.scanning_state);
        pingInsideText.setText(R.string.ping_inside_net);
        pingOutsideText.setText(R.string.ping_outside_net);
        checkDnsText.setText(R.string.check_dns);
        fixDnsText.setText(R.string.fix_dns);
        cleanDataText.setText(R.string.clean_unuse_data);
        cleanMemoryText.setText(R.string.clean_memory);

        pingInsideText.setTextColor(context.getResources().getColor(R.color.white));
        pingOutsideText.setTextColor(context.getResources().getColor(R.color.white));
        checkDnsText.setTextColor(context.getResources().getColor(R.color.white));
        fixDnsText.setTextColor(context.getResources().getColor(R.color.white));
        cleanDataText.setTextColor(context.getResources().getColor(R.color.white));
        cleanMemoryText.setTextColor(context.getResources().getColor(R.color.white));
        //恢复到检查详情面板
        netCheckDetailLayout.setVisibility(View.VISIBLE);
        netCheckFinishLayout.setVisibility(View.GONE);
        finishButton.setText(context.getString(R.string.check_net_finish_btn));
        //重置检测结果列表
        if (resultItems == null) {
            resultItems = new ArrayList<>();
        } else if (resultItems.size() > 0) {
            resultItems.clear();
        }
    }


    /**
     * Reports eight counters and zeroes them, so each open-to-close session is counted once.
     */
    private void saveNetCheckStats() {
        AnalyticsUtils.reportMenuClicks(context, sourceClicks, favoriteClicks
                , updateClicks, screenClicks, bootClicks, epgClicks
                , clearDataClicks, netCheckClicks);
        epgClicks = 0;
        favoriteClicks = 0;
        updateClicks = 0;
        screenClicks = 0;
        bootClicks = 0;
        sourceClicks = 0;
        clearDataClicks = 0;
        netCheckClicks = 0;
    }

    /**
     * Maps a row or arrow id to its counter; ids not listed count nothing.
     */
    private void countClick(int id) {
        switch (id) {
            case R.id.player_menu_core_left:
            case R.id.player_menu_core_right:
                coreClicks++;
                break;
            case R.id.play_menu_sources:
            case R.id.player_menu_source_left:
            case R.id.player_menu_source_right:
                sourceClicks++;
                break;
            case R.id.play_menu_screen:
            case R.id.player_menu_screen_left:
            case R.id.player_menu_screen_right:
                screenClicks++;
                break;
            case R.id.play_menu_boot_up:
            case R.id.player_menu_boot_left:
            case R.id.player_menu_boot_right:
                bootClicks++;
                break;
            case R.id.play_menu_epg_note:
            case R.id.player_menu_epg_show_left:
            case R.id.player_menu_epg_show_right:
                epgClicks++;
                break;
            case R.id.player_menu_favorite:
                favoriteClicks++;
                break;
            case R.id.check_update:
                updateClicks++;
                break;
            case R.id.player_menu_clear_data:
                clearDataClicks++;
                break;
            case R.id.check_net_layout:
                netCheckClicks++;
                break;
        }
    }

    /**
     * Built once because of the null checks. Show moves the panel up from 540 to 0 while the menu
     * moves from 0 to -630; hide reverses both. Each animator runs 500 ms under a decelerate
     * factor of 2. The animators change only translationY, not visibility.
     */
    private void createNetCheckAnimators() {
        DecelerateInterpolator interpolator = new DecelerateInterpolator(2f);
        // 创建菜单滑出的动画
        if (netCheckShowAnim == null) {
            netCheckShowAnim = new AnimatorSet();
            netCheckShowAnim.addListener(new PanelShowListener(this));
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(netCheckLayout,
                    "translationY", 540, 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(menuLayout,
                    "translationY", 0, -630);
            animator1.setDuration(500);
            animator2.setDuration(500);
            netCheckShowAnim.setInterpolator(interpolator);
            netCheckShowAnim.play(animator2).with(animator1);
        }
        // 创建菜单滑入的动画
        if (netCheckHideAnim == null) {
            netCheckHideAnim = new AnimatorSet();
            netCheckHideAnim.addListener(new PanelHideListener(this));
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(netCheckLayout,
                    "translationY", 0, 540);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(menuLayout,
                    "translationY", -630, 0);
            animator1.setDuration(500);
            animator2.setDuration(500);
            netCheckHideAnim.setInterpolator(interpolator);
            netCheckHideAnim.play(animator2).with(animator1);
        }
    }

    // 切换检测面板
    private void toggleNetCheckPanel() {
        if (netCheckLayout.getVisibility() == View.GONE) {
            netCheckHideAnim.cancel();
            netCheckShowAnim.start();
            coreLayout.setFocusable(false);
            sourcesLayout.setFocusable(false);
            screenLayout.setFocusable(false);
            bootLayout.setFocusable(false);
            epgLayout.setFocusable(false);
            updateLayout.setFocusable(false);
            favoriteLayout.setFocusable(false);
            clearDataLayout.setFocusable(false);
        } else {
            netCheckShowAnim.cancel();
            netCheckHideAnim.start();
            coreLayout.setFocusable(true);
            sourcesLayout.setFocusable(true);
            screenLayout.setFocusable(true);
            bootLayout.setFocusable(true);
            epgLayout.setFocusable(true);
            updateLayout.setFocusable(true);
            favoriteLayout.setFocusable(true);
            clearDataLayout.setFocusable(true);
        }
    }

    /**
     * Success means msg.obj is a two-element list whose element 1 is the elapsed-time text. Both
     * branches start step 1 and the outside-ping spinner, so a failed inside ping does not stop
     * the rest of the check; failure adds an info entry and recolours the row.
     */
    protected void handlePingInside(Message msg) {
        ArrayList parcal = (ArrayList) msg.obj;
        // 检测成功后处理
        if (parcal != null && parcal.size() == 2) {
            pingInsideResult = (String) parcal.get(1);
            runPingTask(1);
            pingInsideIcon.clearAnimation();
            pingInsideIcon.setImageResource(R.drawable.icon_right);
            pingInsideText.setText(String.format(
                    context.getString(R.string.ping_inside_net_finish), pingInsideResult));
            pingOutsideText.setText(context.getString(R.string.doing_ping_outside_net));
            pingOutsideIcon.setVisibility(View.VISIBLE);
            pingOutsideIcon.startAnimation(createRotateAnimation());
        } else {
            // 检测失败处理
            KeyValue data = new KeyValue();
            data.setId(R.drawable.icon_inf);
            data.setName(context.getString(R.string.ping_inside_net_inf));
            resultItems.add(data);
            runPingTask(1);

            pingInsideIcon.clearAnimation();
            pingInsideIcon.setImageResource(R.drawable.icon_error);
            pingInsideText.setTextColor(context.getResources().getColor(R.color.theme));
            pingInsideText.setText(context.getString(R.string.ping_inside_net_failed));
            pingOutsideText.setText(context.getString(R.string.doing_ping_outside_net));
            pingOutsideIcon.setVisibility(View.VISIBLE);
            pingOutsideIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Same pattern as the inside ping, ending with step 2 and the DNS spinner. On failure the
     * inside-net info entry is added only if the list is still empty, so failing both pings adds
     * one entry, not two.
     */
    protected void handlePingOutside(Message msg) {
        ArrayList parcal = (ArrayList) msg.obj;
        if (parcal != null && parcal.size() == 2) {
            pingOutsideResult = (String) parcal.get(1);
            runPingTask(2);
            pingOutsideIcon.clearAnimation();
            pingOutsideIcon.setImageResource(R.drawable.icon_right);
            pingOutsideText.setText(String
                    .format(context.getString(R.string.ping_outside_net_finish), pingOutsideResult));

            checkDnsText.setText(context.getString(R.string.checking_dns));
            checkDnsIcon.setVisibility(View.VISIBLE);
            checkDnsIcon.startAnimation(createRotateAnimation());
        } else {
            if (resultItems == null || resultItems.size() == 0) {
                // 检测失败处理
                KeyValue data = new KeyValue();
                data.setId(R.drawable.icon_inf);
                data.setName(context.getString(R.string.ping_inside_net_inf));
                resultItems.add(data);
            }
            runPingTask(2);
            pingOutsideIcon.clearAnimation();
            pingOutsideIcon.setImageResource(R.drawable.icon_error);
            pingOutsideText.setText(context.getString(R.string.ping_outside_net_failed));
            pingOutsideText.setTextColor(context.getResources().getColor(R.color.theme));

            checkDnsText.setText(context.getString(R.string.checking_dns));
            checkDnsIcon.setVisibility(View.VISIBLE);
            checkDnsIcon.startAnimation(createRotateAnimation());
        }
    }

    /**
     * Missing DNS means both DHCP values were 0. That case adds an info entry and an error icon;
     * the fix-DNS spinner starts either way.
     */
    protected void handleCheckDns(Message msg) {
        if (TextUtils.isEmpty(dns1) && TextUtils.isEmpty(dns2)) {
            KeyValue data = new KeyValue();
            data.setId(R.drawable.icon_inf);
            data.setName(context.getString(R.string.check_dns_inf));
            resultItems.add(data);

            // 显示DNS检测失败信息
            checkDnsIcon.clearAnimation();
            checkDnsIcon.setImageResource(R.drawable.icon_error);
            checkDnsText.setText(context.getString(R.string.check_dns_failed));
            fixDnsText.setText(context.getString(R.string.fixing_dns));
            fixDnsIcon.setVisibility(View.VISIBLE);
            fixDnsIcon.startAnimation(createRotateAnimation());
            return;
        }
        checkDnsIcon.clearAnimation();
        checkDnsIcon.setImageResource(R.drawable.icon_right);
        checkDnsText.setText(context.getString(R.string.check_dns_finish));
        fixDnsText.setText(context.getString(R.string.fixing_dns));
        fixDnsIcon.setVisibility(View.VISIBLE);
        fixDnsIcon.startAnimation(createRotateAnimation());
    }

    /**
     * Ends the run: marks the memory row done, formatting its text with the constant 500, and
     * stops the schedule spinner.
     */
    protected void handleNetCheckFinish(Message msg) {
        // 内存扫面工作已完成
        cleanMemoryIcon.clearAnimation();
        cleanMemoryIcon.setImageResource(R.drawable.icon_right);
        cleanMemoryText.setText(String.format(context.getString(R.string.clean_memory_finish), 500));
        // 扫描检测工作已完成
        scanningText.setText(context.getString(R.string.scanning_state_finish));
        scheduleText.setText(context.getString(R.string.schedule_state_finish));
        scheduleIcon.clearAnimation();
        // 监测结果
        if (resultItems == null || resultItems.size() == 0) {
            KeyValue data = new KeyValue();
            data.setId(R.drawable.icon_right);
            data.setName(context.getString(R.string.check_net_success));
            resultItems.add(data);
            netCheckFailed = false;
            finishButton.setText(context.getString(R.string.check_net_finish_btn));
        } else {
            netCheckFailed = true;
            finishButton.setText(context.getString(R.string.check_net_error_btn));
        }
        resultList.setAdapter(new NetInterfaceAdapter(this));
        // 设置面板集合
        netCheckDetailLayout.setVisibility(View.GONE);
        netCheckFinishLayout.setVisibility(View.VISIBLE);
        // Focus moves to the button only if the panel is still visible, since the user may have
        // slid it away during the check.
        if (netCheckLayout.getVisibility() == View.VISIBLE) {
            finishButton.requestFocus();
        }
    }


    /**
     * msg.obj must hold a Boolean. The memory-clean spinner starts before the branch, so it runs
     * whatever this step's result is.
     */
    protected void handleCleanData(Message msg) {
        boolean cleanFinished = (Boolean) msg.obj;
        cleanDataIcon.clearAnimation();
        cleanMemoryText.setText(context.getString(R.string.cleaning_memory));
        cleanMemoryIcon.setVisibility(View.VISIBLE);
        cleanMemoryIcon.startAnimation(createRotateAnimation());
        if (cleanFinished) {
            cleanDataText.setText(context.getString(R.string.clean_unuse_data_finish));
            cleanDataIcon.setImageResource(R.drawable.icon_right);
        } else {
            KeyValue mData = new KeyValue();
            mData.setId(R.drawable.icon_inf);
            mData.setName(context.getString(R.string.clean_unuse_data_inf));
            resultItems.add(mData);

            cleanDataText.setText(context.getString(R.string.clean_unuse_data_failed));
            cleanDataText.setTextColor(context.getResources().getColor(R.color.theme));
            cleanDataIcon.setImageResource(R.drawable.icon_error);
        }
    }

    /**
     * Both branches show a success icon and start the clean-data spinner. Only the text differs:
     * missing DNS reads as fixed, while existing DNS reads as a fix that changed nothing.
     */
    protected void handleFixDns(Message msg) {
        if (TextUtils.isEmpty(dns1) && TextUtils.isEmpty(dns2)) {
            // 显示修复DNS成功的信息表示
            fixDnsIcon.clearAnimation();
            fixDnsIcon.setImageResource(R.drawable.icon_right);
            fixDnsText.setText(context.getString(R.string.fix_dns_finish));
            cleanDataText.setText(context.getString(R.string.cleaning_unuse_data));
            cleanDataIcon.setVisibility(View.VISIBLE);
            cleanDataIcon.startAnimation(createRotateAnimation());
            return;
        }
        // 该次修复DNS操作无效
        fixDnsIcon.clearAnimation();
        fixDnsIcon.setImageResource(R.drawable.icon_right);
        fixDnsText.setText(context.getString(R.string.fix_dns_unuseful));
        cleanDataText.setText(context.getString(R.string.cleaning_unuse_data));
        cleanDataIcon.setVisibility(View.VISIBLE);
        cleanDataIcon.startAnimation(createRotateAnimation());
    }

    // 在后台线程执行检测步骤
    protected void runPingTask(int scheduleStep) {
        new Thread(new ScheduleProgressTask(this, scheduleStep)).start();
    }

    /**
     * Starts a NetCheckTask on its own thread with this popup.
     */
    final void runCheckTask() {
        new Thread(new NetCheckTask(this)).start();
    }

    /**
     * Moves listener results onto messageHandler. When hasValue is false the message has no obj,
     * so its receiver gets null.
     */
    @Override
    public void onSourcesListed(boolean hasValue, ArrayList list) {
        if (hasValue) {
            Message msg = new Message();
            msg.what = 5003;
            msg.obj = list;
            messageHandler.sendMessage(msg);
        } else {
            messageHandler.sendEmptyMessage(5003);
        }
    }

    @Override
    public void onEpgListed(boolean hasValue, ArrayList list) {
        if (hasValue) {
            Message msg = new Message();
            msg.what = 5004;
            msg.obj = list;
            messageHandler.sendMessage(msg);
        } else {
            messageHandler.sendEmptyMessage(5004);
        }
    }

    /**
     * An illegal result posts nothing.
     */
    @Override
    public void onSourcesChecked(boolean isLegal) {
        if (isLegal) {
            messageHandler.sendEmptyMessage(5006);
        }
    }

    /**
     * No message is posted when there is no value.
     */
    @Override
    public void onEpgChecked(boolean hasValue) {
        if (hasValue) {
            messageHandler.sendEmptyMessage(5007);
        }
    }

    /**
     * Both branches post 5008 and differ only in the Boolean carried, which always equals favor.
     */
    @Override
    public void onFavoriteToggled(boolean favor) {
        if (!favor) {
            Message msg = new Message();
            msg.what = 5008;
            msg.obj = false;
            messageHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 5008;
            msg.obj = true;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * The playing argument is not passed on; the message carries only its code.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
        messageHandler.sendEmptyMessage(5009);
    }
}
