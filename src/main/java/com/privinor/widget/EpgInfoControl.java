/*
 * Shows a non-focusable top banner over the player's current view with the now-playing and
 * next-playing lines, and hides it 4.5 seconds after the latest show call. Every dismiss, whether
 * timed or direct, sends message 8247 to the shared handler. loadQR separately finds, on a
 * background thread, the QR record whose channel name matches the app channel, then shows or hides
 * the icon on the handler's thread.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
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

import com.privinor.activity.ChannelManager;
import com.privinor.activity.LivePlayerManager;
import com.privinor.application.MyApp;
import com.privinor.bean.QRValue;
import com.privinor.livetv.R;
import com.privinor.parser.XmlParserManager;
import com.privinor.util.FileUtil;
import com.privinor.util.ImageLoader;
import com.privinor.util.StringUtil;

import java.util.ArrayList;

/**
 * 播放界面，EPG 信息展示
 */
@SuppressLint("ViewConstructor")
public class EpgInfoControl extends PopupWindow {

	private TextView tvNowPlay;
	private TextView tvNextPlay;
	private ImageView ivEpgIcon;
	private Context mContext;
	private Resources res;
	private LivePlayerManager mManager;
	private Handler mHandler;
	private QRValue mQrValue;

	public EpgInfoControl(Context context, Handler handle,
			LivePlayerManager manager) {
		super(context);
		this.mContext = context;
		this.mHandler = handle;
		res = mContext.getResources();
		this.mManager = manager;
		init();
		setAnimationStyle(R.style.TopWidgetAnimation);

	}
	
	public void init() {
		this.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so key presses keep going to the player beneath the banner.
		this.setFocusable(false);
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.epg_control_layout, null);

		tvNowPlay = (TextView) contentView.findViewById(R.id.now_play);
		tvNowPlay.setTypeface(MyApp.mTypeface);
		tvNextPlay = (TextView) contentView.findViewById(R.id.next_play);
		tvNextPlay.setTypeface(MyApp.mTypeface);
		ivEpgIcon = (ImageView) contentView.findViewById(R.id.epg_control_icon);
		this.setContentView(contentView);
	}

	public void show(String nowName, String nextName) {
		try {
			if (mManager != null) {
				// Cancelling the pending dismiss first makes repeated calls restart the 4500 ms
				// timer instead of stacking timers.
				mHandler.removeCallbacks(dismissRunnable);
				super.showAtLocation(mManager.GetCurView(), Gravity.TOP, -15, 15);
				// An empty name becomes the shared title plus the no-data text; for example, an
				// empty nextName shows ChannelManager.nextPlayTitle, a space, then
				// ChannelManager.noDataShow.
				String nowPlayInfo = TextUtils.isEmpty(nowName) ? ChannelManager.nowPlayTitle + " " + ChannelManager.noDataShow : nowName;
				String nextPlayInfo = TextUtils.isEmpty(nextName) ? ChannelManager.nextPlayTitle + " " + ChannelManager.noDataShow : nextName;
				tvNowPlay.setText(StringUtil.getSpannable(nowPlayInfo,
						res.getColor(R.color.white),
						res.getString(R.string.now_play_title)));
				tvNextPlay.setText(StringUtil.getSpannable(nextPlayInfo,
						res.getColor(R.color.white),
						res.getString(R.string.next_play_title)));
				mHandler.postDelayed(dismissRunnable, 4500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	@Override
	public void dismiss() {
		// Sent on every call, even when the banner is already hidden.
		mHandler.sendEmptyMessage(8247);
		try {
			// Only a visible window is closed, and an IllegalArgumentException from closing it is
			// swallowed.
			if (isShowing()) {
				super.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}
	}
	
	public void loadQR() {
		if (ivEpgIcon != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<QRValue> qrList = XmlParserManager.readQRInfo(mContext);
					String channelTag = FileUtil.getAppChannel(mContext);
					// The first record whose channel name equals the app channel tag wins.
					for (QRValue qrValue : qrList) {
						if (channelTag.equals(qrValue.getChannelName()) ) {
							mQrValue = qrValue;
							break;
						}
					}
					if (mQrValue != null) {
						// View changes are posted to mHandler instead of being made on the worker
						// thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ivEpgIcon.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().loadSourceIcon(ivEpgIcon, mQrValue, R.drawable.transparent_bg);
							}
						});
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ivEpgIcon.setVisibility(View.GONE);
							}
						});
					}
				}
			}).start();
		}
		
	}
}
