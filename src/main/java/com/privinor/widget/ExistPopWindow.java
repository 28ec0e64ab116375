/*
 * Builds a focusable exit panel docked at the left edge of the player view at full height. Its
 * texts are filled once: an exit note, the version from MyApp.nowVersion and a recommendation
 * note. Both buttons share one key listener that lets D-pad focus wrap between them, and it picks
 * the button by each view's string tag.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privinor.activity.LivePlayerManager;
import com.privinor.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class ExistPopWindow extends PopupWindow implements View.OnKeyListener{

	private Context mContext;
	private Handler mHandler;
	private LivePlayerManager mManager;
	private TextView tvExistNote;
	private TextView tvVersionInfo;
	
	private Button btnExist;
	private Button btnCancle;
	
	private TextView tvAdvertiseNote;

	public ExistPopWindow(Context context , Handler handler, LivePlayerManager manager) {
		if (mContext == null) {
			this.mContext = context;
		}
		if (mHandler == null) {
			this.mHandler = handler;
		}
		if (mManager == null) {
			this.mManager = manager;
		}
		init();
		this.setAnimationStyle(R.style.LeftWidgetAnimation);
	}

	private void init() {
		// 设置背景显示
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		// Width follows the content while the height fills the parent.
		this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.exist_layout, null);
		
		tvExistNote = (TextView) contentView.findViewById(R.id.exist_note);
		tvExistNote.setTypeface(MyApp.mTypeface);
		tvVersionInfo = (TextView) contentView.findViewById(R.id.version_info);
		tvVersionInfo.setTypeface(MyApp.mTypeface);
		tvAdvertiseNote = (TextView) contentView.findViewById(R.id.recom_note);
		tvAdvertiseNote.setTypeface(MyApp.mTypeface);
		btnExist = (Button) contentView.findViewById(R.id.btn_exist);
		btnExist.setTypeface(MyApp.mTypeface);
		btnCancle = (Button) contentView.findViewById(R.id.btn_cancle);
		btnCancle.setTypeface(MyApp.mTypeface);
		
		// Both buttons route keys through onKey, which tells them apart by tag rather than by
		// reference.
		btnExist.setOnKeyListener(this);
		btnCancle.setOnKeyListener(this);
		
		tvExistNote.setText(mContext.getResources().getString(R.string.exist_note_text));
		tvVersionInfo.setText(String.format(mContext.getResources().getString(R.string.exit_version), MyApp.nowVersion));
		tvAdvertiseNote.setText(mContext.getResources().getString(R.string.recome_note_text));
		
		this.setContentView(contentView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void show( ) {
		// Shown only when a player manager exists and the panel is hidden, so repeated calls do
		// nothing while it is open.
		if (mManager != null && !this.isShowing()) {
			this.showAtLocation(mManager.GetCurView(), Gravity.LEFT | Gravity.CENTER_VERTICAL , 0, 0);
		}
	}

	/**
	 * Up on the button tagged ok moves focus to cancel, and down on the one tagged cancle moves it
	 * to exit. Returning true consumes the key so the default focus search does not also run. A
	 * missing or empty tag, and every other key, return false.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String tag = (String)v.getTag();
		// Only the first key-down of a press counts, so holding a key does not keep moving focus.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (!TextUtils.isEmpty(tag)) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP && tag.equals("ok")) {
					btnCancle.requestFocus();
					return true;
				}
				
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && tag.equals("cancle")) {
					btnExist.requestFocus();
					return true;
				}
			}
		}
		return false;
	}

}
