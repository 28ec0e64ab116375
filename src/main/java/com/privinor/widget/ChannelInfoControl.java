/*
 * Shows a bottom popup over the player with the current channel's number, name, neighbours, source
 * and download speed. show opens it or keeps it open, refreshes the note text and starts a
 * once-per-second speed poll on the given Handler. hide schedules dismissal, and dismiss stops the
 * poll before closing. Both runnables run on that Handler, so removing and reposting them keeps a
 * single pending dismissal and lets the poll end with the window.
 */
package com.privinor.widget;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.activity.LivePlayerManager;
import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.livetv.R;
import com.privinor.util.ConstantUtil;
import com.privinor.util.StringUtil;

import java.text.DecimalFormat;

@SuppressLint("ViewConstructor")
public class ChannelInfoControl extends PopupWindow {
	private Context mContext;
	private TextView channelId;
	private TextView nextChannel;
	private TextView channelName;
	private TextView prevChannel;
	private TextView channelSource;
	private ImageView ivChangeLoading;
	private TextView speedText;
	private TextView pressNoteLeft;
	private TextView pressNoteRight;
	private AlwaysMarqueeTextView noteText;
	/**
	 * currentTime and rxByte are the time and total received-byte baselines set by startTestSpeed;
	 * the speed runnable skips its update while either is 0.
	 */
	private long currentTime = 0;
	private long rxByte = 0;
	private Handler mHandler;
	private LivePlayerManager mManager;

	/**
	 * Values accepted by setState; any other value is ignored.
	 */
	public static final int PREPARING = 0;
	public static final int PREPARED = 1;

	public ChannelInfoControl(Context context, Handler handler,
			LivePlayerManager Manager) {
		super(context);
		mContext = context;
		mHandler = handler;
		mManager = Manager;
		init();
		setAnimationStyle(R.style.BottomWidgetAnimation);
	}

	public void init() {
		setBackgroundDrawable(new BitmapDrawable());
		// A non-focusable popup leaves key input with the window beneath it.
		setFocusable(false);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout localView = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.live_control_main, null);
		channelName = (TextView) localView
				.findViewById(R.id.live_control_main_channelname_txt);
		channelName.setTypeface(MyApp.mTypeface);
		channelId = (TextView) localView
				.findViewById(R.id.live_control_main_channelid_txt);
		prevChannel = (TextView) localView
				.findViewById(R.id.live_control_main_prevtchannel_txt);
		prevChannel.setTypeface(MyApp.mTypeface);
		nextChannel = (TextView) localView
				.findViewById(R.id.live_control_main_nextchannel_txt);
		nextChannel.setTypeface(MyApp.mTypeface);
		ivChangeLoading = (ImageView) localView.findViewById(R.id.change_source_loading);
		channelSource = (TextView) localView.findViewById(R.id.source_text);
		channelSource.setTypeface(MyApp.mTypeface);
		speedText = (TextView) localView.findViewById(R.id.speed_text);
		speedText.setTypeface(MyApp.mTypeface);
		pressNoteLeft = (TextView) localView.findViewById(R.id.press_ok_note_left);
		pressNoteLeft.setTypeface(MyApp.mTypeface);
		pressNoteRight = (TextView) localView.findViewById(R.id.press_ok_note_right);
		pressNoteRight.setTypeface(MyApp.mTypeface);
		noteText = (AlwaysMarqueeTextView) localView
				.findViewById(R.id.live_control_main_disclaimers);
		noteText.setTypeface(MyApp.mTypeface);
		// Note text from the network wins when it is non-empty; otherwise the built-in disclaimer
		// is shown. show repeats the network check, so text that arrives later still appears.
		if (TextUtils.isEmpty(ConstantUtil.noteTextFromNet)) {
			noteText.setText(mContext.getResources().getString(
					R.string.disclaimers));
		} else {
			noteText.setText(StringUtil.getSpannable(
					ConstantUtil.noteTextFromNet, mContext.getResources()
							.getColor(R.color.theme), ConstantUtil.qqNum));
		}
		setContentView(localView);
	}

	public void setChannelId(String idStr) {
		channelId.setText(idStr);
	}

	public void setNextChannel(String nextChannelStr) {
		String text = mContext.getString(R.string.next_channel);
		text = String.format(text, nextChannelStr);
		nextChannel.setText(text);
	}

	public void setPrevChannel(String prevChannelStr) {
		String text = mContext.getString(R.string.prev_channel);
		text = String.format(text, prevChannelStr);
		prevChannel.setText(text);
	}

	public void setChannelName(String channelNameStr) {
		channelName.setText(channelNameStr);
	}
	
	/**
	 * PREPARING shows the loading image and starts its animation if idle. PREPARED stops the
	 * animation and makes the image INVISIBLE, which keeps its layout space.
	 */
	public void setState(int state) {
		AnimationDrawable animation = (AnimationDrawable) ivChangeLoading.getDrawable();
		switch (state) {
		case PREPARING:
			ivChangeLoading.setVisibility(View.VISIBLE);
			if (animation != null && !animation.isRunning()) {
				animation.start();
			}
			break;
		case PREPARED:
			if (animation != null && animation.isRunning()) {
				animation.stop();
			}
			ivChangeLoading.setVisibility(View.INVISIBLE);
			break;
		default : break;
		}
	}

	/**
	 * Removing dismissRunnable cancels a dismissal scheduled by an earlier hide, so the popup
	 * stays up. The source line is formatted from tn and channel.getTn(). With no
	 * LivePlayerManager only the Handler message is sent, and any exception is printed, not
	 * thrown.
	 */
	public void show(Channel channel, int tn) {
		mHandler.sendEmptyMessage(8246);
		try {
			if (mManager != null) {
				mHandler.removeCallbacks(dismissRunnable);
				if (!isShowing()) {
					// Showing only when hidden avoids calling showAtLocation on a popup that is
					// already open.
					showAtLocation(mManager.GetCurView(), Gravity.BOTTOM, 0, 20);
				}
				if (noteText != null
						&& !TextUtils.isEmpty(ConstantUtil.noteTextFromNet)) {
					noteText.setText(StringUtil
							.getSpannable(ConstantUtil.noteTextFromNet, mContext
									.getResources().getColor(R.color.theme),
									ConstantUtil.qqNum));
				}
				startTestSpeed();
				String msg = mContext.getString(R.string.show_channel_source);
				msg = String.format(msg, tn, channel.getTn());
				channelSource.setText(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};

	public void hide() {
		// 显示2300ms后自动隐藏
		mHandler.removeCallbacks(dismissRunnable);
		mHandler.postDelayed(dismissRunnable, 2000 + 300);
	}

	@Override
	public void dismiss() {
		// Stopping the poll first keeps it from running after the popup closes; an
		// IllegalArgumentException from super.dismiss is ignored.
		stopTestSpeed();
		try {
			if (isShowing()) {
				super.dismiss();
			}
		} catch (IllegalArgumentException ilae) {
		}
	}

	public void startTestSpeed() {
		rxByte = TrafficStats.getTotalRxBytes();
		currentTime = System.currentTimeMillis();
		// Resets the baselines and takes the first sample 1000 ms later; until then the label
		// reads "0 KB/S".
		mHandler.postDelayed(speed, 1000);
		speedText.setText("0 KB/S");
	}

	public void stopTestSpeed() {
		mHandler.removeCallbacks(speed);
	}

	Runnable speed = new Runnable() {

		@Override
		public void run() {
			if (rxByte != 0 && currentTime != 0) {
				long tempTime = System.currentTimeMillis();
				long tempRxByte = TrafficStats.getTotalRxBytes();
				if (tempRxByte - rxByte != 0 && tempTime - currentTime != 0) {
					// Bytes are scaled to seconds before dividing, so a rate below 1 byte per ms
					// still counts. Example: 2,048,000 bytes in 1000 ms gives
					// 2,048,000 * 1000 / 1000 / 1024 = 2000 KB/s. The baselines are not moved here,
					// so this is the average since startTestSpeed.
					long speed = (tempRxByte - rxByte) * 1000 / (tempTime - currentTime)
							/ 1024;
					String speedStr = null;
					// From 1000 KB/s up the rate is shown in MB/S with two decimals: 2000 KB/s
					// gives 2000 / 1024 = 1.95 MB/S.
					if (speed >= 1000) {
						DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
						speedStr = decimalFormat.format((double) speed / 1024)
								+ " MB/S";
					} else {
						speedStr = speed + " KB/S";
					}
					speedText.setText(speedStr);
				}
			}
			// Reposts itself every second until stopTestSpeed removes it.
			mHandler.postDelayed(speed, 1000);
		}
	};
}
