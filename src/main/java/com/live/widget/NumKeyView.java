/*
 * Floating overlay that collects up to three typed channel digits. Each accepted digit and each
 * show() restarts a 3-second timer. When the timer fires, NumKeySubmitTask sends the number and
 * removes the view. The view is added to and removed from the WindowManager directly, and
 * getParent() tells whether it is currently attached.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class NumKeyView extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	TextView numText;
	/**
	 * One instance, so removeCallbacks cancels the pending submit before it is reposted.
	 */
	Runnable submitTask = new NumKeySubmitTask(this);
	private Context context;
	Handler handler;

	public NumKeyView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		initView();
	}

	private void initView() {
		initWindowParams();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.num_key, this);
		numText = (TextView)view.findViewById(R.id.key_num_txt);
		numText.setTypeface(MyApp.typeface);
	}

	private void initWindowParams() {
		windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// Not focusable or touchable, so keys and touches pass to the window below; the view only
		// displays digits.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	}

	public void appendDigit(int num) {
		String oldNum = numText.getText().toString();
		// A leading zero is dropped, so "0" followed by 5 becomes "5". Once three digits are
		// shown, later digits are ignored and the timer is not restarted; for example, "123"
		// followed by 4 stays "123".
		oldNum = oldNum.replaceFirst("^0", "");
		if (oldNum.length() < 3) {
			handler.removeCallbacks(submitTask);
			String newNum = oldNum + num;
			numText.setText(newNum);
			handler.postDelayed(submitTask, 3000);
		}
	}

	public void show() {
		// The timer restarts even when the view is already attached.
		handler.removeCallbacks(submitTask);
		handler.postDelayed(submitTask, 3000);
		// Added only when detached, because adding an attached view to the WindowManager again
		// throws.
		if (getParent() == null) {
			windowManager.addView(this, layoutParams);
		}
	}

	public void hide() {
		// Safe to call when already hidden; the getParent check skips the removal.
		if (getParent() != null) {
			windowManager.removeView(this);
		}
	}
}
