/*
 * Non-focusable popup that shows the now-playing and next-playing titles over the player view,
 * then closes itself after 4.5 seconds. showProgram shows the popup, fills both lines and arms a
 * DismissRunnable on the shared handler. Each new call cancels the pending task first, so the
 * timer restarts. loadCurrentChannel runs ProgramLoadTask on a new thread. That task stores the
 * matching channel in currentChannel and posts the icon update back through the same handler.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.ChannelManager;
import com.live.activity.PlayerController;
import com.live.application.MyApp;
import com.live.model.ProgramDetail;
import com.live.util.StyleUtils;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class ProgramInfoPopup extends PopupWindow {

	Context context;
	Handler handler;
	/**
	 * A single instance is reused, so removeCallbacks in showProgram can cancel the task posted by
	 * the previous call.
	 */
	private Runnable dismissTask = new DismissRunnable(this);

	private PlayerController host;

	private TextView nowPlayText, nextPlayText;

	private Resources resources;

	ImageView iconView;

	ProgramDetail currentChannel;

	public ProgramInfoPopup(Context context, Handler handler,
			PlayerController host) {
		super(context);

		this.context = context;
		this.handler = handler;
		resources = this.context.getResources();

		this.host = host;
		initViews();
		this.setAnimationStyle(R.style.TopWidgetAnimation);
	}

	public void initViews() {
		setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so the popup does not take key focus from the window underneath.
		setFocusable(false);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.epg_control_layout, null);
		nowPlayText = (TextView) contentView.findViewById(R.id.now_play);
		nowPlayText.setTypeface(MyApp.typeface);
		nextPlayText = (TextView) contentView.findViewById(R.id.next_play);
		nextPlayText.setTypeface(MyApp.typeface);

		iconView = (ImageView) contentView.findViewById(R.id.epg_control_icon);
		setContentView(contentView);
	}

	public void showProgram(String nowPlay, String nextPlay) {
		try {
			if (host != null) {
				handler.removeCallbacks(dismissTask);
				// Shown at the top of the host's window, shifted 15 px left and 15 px down.
				showAtLocation(this.host.getView(), Gravity.TOP, -15, 15);

				// Fall back to a "no EPG" placeholder when a title is missing
				if (TextUtils.isEmpty(nowPlay)) {
					nowPlay = ChannelManager.nowPlayTitle + " "
							+ ChannelManager.noEpgTitle;
				}
				if (TextUtils.isEmpty(nextPlay)) {
					nextPlay = ChannelManager.nextPlayTitle + " "
							+ ChannelManager.noEpgTitle;
				}

				nowPlayText.setText(StyleUtils.highlightText(nowPlay,
						resources.getColor(R.color.white),
						resources.getString(R.string.now_play_title)));
				nextPlayText.setText(StyleUtils.highlightText(nextPlay,
						resources.getColor(R.color.white),
						resources.getString(R.string.next_play_title)));

				// 4500 ms after the latest show the popup dismisses itself, unless another
				// showProgram call cancels this task first.
				handler.postDelayed(dismissTask, 4500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Message 8247 goes to the handler on every call, even when the popup is not showing.
		handler.sendEmptyMessage(8247);
		try {
			if (isShowing()) {
				super.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}

	}

	public void loadCurrentChannel() {
		if (iconView != null) {
			// The lookup runs off the calling thread; the result reaches the views through the
			// handler.
			new Thread(new ProgramLoadTask(this)).start();
		}
	}
}
