/*
 * Bottom popup over the player that shows the channel number, name, neighbouring channels, source
 * index and a live download rate. The setters fill the text views. show() sends message 8246 to
 * the shared Handler, opens the popup at the host view's bottom edge and starts the speed monitor.
 * scheduleAutoDismiss posts DismissTask so the popup closes 2.3 seconds after the last call.
 * SpeedUpdateTask reads startRxBytes and startTime, which startSpeedMonitor resets, and writes
 * speedText. dismiss() stops that loop before closing.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.PlayerController;
import com.live.application.MyApp;
import com.live.model.ChannelInfo;
import com.live.util.AppConfig;
import com.live.util.StyleUtils;
import com.privinor.livetv.R;

/**
 * 底部信息弹窗
 */
@SuppressLint("ViewConstructor")
public class ChannelInfoPopup extends PopupWindow {

    private Context context;
    private TextView channelIdText, nextChannelText, prevChannelText;
    private TextView channelNameText, sourceText, pressOkLeftText, pressOkRightText;
    private AlwaysMarqueeTextView disclaimerText;
    /**
     * Handler from the host. It carries message 8246, the dismiss timer and the speed loop.
     * removeCallbacks here only cancels the given Runnable.
     */
    Handler handler;
    private PlayerController parentActivity;
    private ImageView loadingIcon;
    /**
     * Package-visible so SpeedUpdateTask can write the formatted rate into it.
     */
    TextView speedText;
    /**
     * Baseline time and received-byte count set by startSpeedMonitor. SpeedUpdateTask skips its
     * update while either one is zero.
     */
    long startTime = 0L;
    long startRxBytes = 0L;
    /**
     * Each Runnable is created once and reused, so removeCallbacks with the same instance cancels
     * a pending post.
     */
    Runnable dismissTask = new DismissTask(this);
    Runnable speedTask = new SpeedUpdateTask(this);
    /**
     * Views are built immediately, so the context must be able to inflate layouts. With a null
     * host, show() only sends message 8246.
     */
    public ChannelInfoPopup(Context context, Handler uiHandler, PlayerController host) {
        super(context);
        this.context = context;
        this.handler = uiHandler;
        this.parentActivity = host;
        initViews();
        setAnimationStyle(R.style.BottomWidgetAnimation);
    }

    public void initViews() {
        setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so key presses keep going to the player window while the popup is up.
        setFocusable(false);
        setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.live_control_main, null);
        channelNameText = (TextView)layout.findViewById(R.id.live_control_main_channelname_txt);
        channelNameText.setTypeface(MyApp.typeface);
        channelIdText = (TextView)layout.findViewById(R.id.live_control_main_channelid_txt);
        prevChannelText = (TextView)layout.findViewById(R.id.live_control_main_prevtchannel_txt);
        prevChannelText.setTypeface(MyApp.typeface);
        nextChannelText = (TextView)layout.findViewById(R.id.live_control_main_nextchannel_txt);
        nextChannelText.setTypeface(MyApp.typeface);
        loadingIcon = (ImageView) layout.findViewById(R.id.change_source_loading);
        sourceText = (TextView)layout.findViewById(R.id.source_text);
        sourceText.setTypeface(MyApp.typeface);
        speedText = (TextView)layout.findViewById(R.id.speed_text);
        speedText.setTypeface(MyApp.typeface);
        pressOkLeftText = (TextView)layout.findViewById(R.id.press_ok_note_left);
        pressOkLeftText.setTypeface(MyApp.typeface);
        pressOkRightText = (TextView)layout.findViewById(R.id.press_ok_note_right);
        pressOkRightText.setTypeface(MyApp.typeface);
        disclaimerText = (AlwaysMarqueeTextView)layout.findViewById(R.id.live_control_main_disclaimers);
        disclaimerText.setTypeface(MyApp.typeface);
        // The marquee shows the fixed disclaimer text unless AppConfig.updateUrl is set. In that
        // case StyleUtils.highlightText builds the text from the URL, the theme colour and
        // updateVersion, and show() rebuilds it on every call.
        if (TextUtils.isEmpty(AppConfig.updateUrl)) {
            disclaimerText.setText(context.getResources().getString(R.string.disclaimers));
        } else {
            disclaimerText.setText(StyleUtils.highlightText(
                    AppConfig.updateUrl, context.getResources().getColor(R.color.theme), AppConfig.updateVersion));
        }
        setContentView(layout);
    }

    public void setChannelId(String txt) {
        channelIdText.setText(txt);
    }

    public void setNextChannel(String txt) {
        // next_channel is a format pattern, and txt is its argument; setPrevChannel does the same
        // with prev_channel.
        String nextChannelTxt = String.format(context.getString(R.string.next_channel), txt);
        nextChannelText.setText(nextChannelTxt);
    }

    public void setPrevChannel(String txt) {
        String prevText = String.format(context.getString(R.string.prev_channel), txt);
        prevChannelText.setText(prevText);
    }

    public void setChannelName(String txt) {
        channelNameText.setText(txt);
    }

    /**
     * 0: 显示并开始加载动画，1: 停止并隐藏加载动画
     */
    public void setLoadingState(int state) {
        // The layout must give loadingIcon an AnimationDrawable or this cast throws; a null
        // drawable passes the cast and skips start and stop. A state other than 0 or 1 changes
        // nothing.
        AnimationDrawable drawable = (AnimationDrawable) loadingIcon.getDrawable();
        switch (state) {
            case 0:
                loadingIcon.setVisibility(View.VISIBLE);
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
                break;
            case 1:
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
                // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift
                // when loading ends.
                loadingIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void show(ChannelInfo channel, int sourceIndex) {
        // Sent before any other step, even when there is no host or the popup is already showing.
        handler.sendEmptyMessage(8246);
        try {
            if (null != parentActivity) {
                // Cancels a pending auto-dismiss so a popup refreshed during its 2.3-second
                // countdown does not close; scheduleAutoDismiss must be called again to restart
                // the timer.
                handler.removeCallbacks(dismissTask);
                if (!this.isShowing()) {
                    // Opened only once, 20 pixels above the bottom; later calls just refresh the
                    // contents.
                    showAtLocation(parentActivity.getView(), Gravity.BOTTOM, 0, 20);
                }
                if (disclaimerText != null) {
                    if (!TextUtils.isEmpty(AppConfig.updateUrl)) {
                        disclaimerText.setText(StyleUtils.highlightText(
                                AppConfig.updateUrl, context.getResources().getColor(R.color.theme), AppConfig.updateVersion));
                    }
                }
                // Each show resets the speed baseline, so the rate is measured from this moment.
                startSpeedMonitor();
                // show_channel_source takes sourceIndex first, then the channel's index; for
                // example, 2 and 5 fill its two slots in that order.
                String showTxt = String.format(context.getString(R.string.show_channel_source), sourceIndex, channel.getIndex());
                sourceText.setText(showTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.3秒后关闭面板
     */
    public void scheduleAutoDismiss() {
        // Removing first leaves a single pending dismiss, counted from the latest call.
        handler.removeCallbacks	(dismissTask);
        handler.postDelayed(dismissTask, 2300);
    }

    @Override
    public void dismiss() {
        // The speed loop reposts itself, so it is stopped before the popup closes.
        stopSpeedMonitor();
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public void startSpeedMonitor() {
        // TrafficStats.getTotalRxBytes counts bytes received by the whole device, so the shown
        // rate is device-wide, not only this app's.
        startRxBytes = TrafficStats.getTotalRxBytes();
        startTime = System.currentTimeMillis();
        // The first sample comes after one second; "0 KB/S" shows until then.
        handler.postDelayed(speedTask, 1000);
        speedText.setText("0 KB/S");
    }

    public void stopSpeedMonitor() {
        // This is the only thing that ends the speed loop, because SpeedUpdateTask always reposts
        // itself.
        handler.removeCallbacks(speedTask);
    }
}
