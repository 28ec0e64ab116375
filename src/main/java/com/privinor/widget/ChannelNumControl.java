/*
 * Collects up to three channel digits in a small view added directly to the WindowManager. Each
 * digit and each show restarts a 3000 ms timer. When the timer fires, the number goes to the
 * Handler as message what 33 with the number in arg1, the view is removed and the text is cleared.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinor.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class ChannelNumControl extends LinearLayout {
	private static final int HIDE_TIME = 3000;
	private Context context;
	private Handler handler;
	private TextView keyNumTxt;
	private WindowManager.LayoutParams mDecorLayoutParams;
	private WindowManager wm;

	public ChannelNumControl(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		init();
	}

	private void init() {
		initFloatingWindowLayout();
		LayoutInflater localLayoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
		View localView = localLayoutInflater.inflate(R.layout.num_key,this);
		keyNumTxt = (TextView) localView.findViewById(R.id.key_num_txt);
		keyNumTxt.setTypeface(MyApp.mTypeface);
	}

	private void initFloatingWindowLayout() {
		this.wm = (WindowManager) context.getSystemService("window");
		this.mDecorLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams localLayoutParams = this.mDecorLayoutParams;
		localLayoutParams.height = -2;
		localLayoutParams.width = -2;
		localLayoutParams.gravity = Gravity.CENTER;
		localLayoutParams.format = -3;
		localLayoutParams.flags = 24;
	}

	public void chooseNum(int num) {
		// One leading zero is stripped before appending, so "0" then 5 gives "5" and "12" then 3
		// gives "123". Once three digits are held, further digits are ignored and the timer is not
		// restarted.
		String oldStr = keyNumTxt.getText().toString().replaceFirst("^0", "")	;
		if (oldStr.length() < 3) {
			handler.removeCallbacks(doTask);
			keyNumTxt.setText(oldStr + num);
			handler.postDelayed(doTask, HIDE_TIME);
		}
	}

	Runnable doTask = new Runnable() {

		public void run() {
			String num = keyNumTxt.getText().toString();
			Message msg = new Message();
			msg.what = 33;
			msg.arg1 = Integer.valueOf(num);
			handler.sendMessage(msg);
			dismiss();
			keyNumTxt.setText("");
		}
	};

	public void show() {
		handler.removeCallbacks(doTask);
		handler.postDelayed(doTask, HIDE_TIME);
		// Adding only when detached keeps the view from being added to the WindowManager twice.
		if (getParent() == null) {
			wm.addView(this, this.mDecorLayoutParams);
		}
	}

	public void dismiss() {
		if (this.getParent() != null) {
			wm.removeView(this);
		}
	}
}
