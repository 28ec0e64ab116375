/*
 * Left-side exit confirmation popup showing a note, a version line and a recommendation text above
 * an exit button and a cancel button. The constructor keeps the context, handler and player
 * controller, then builds the view. show anchors the popup to the controller's view, and onKey
 * moves focus between the two buttons.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.live.activity.PlayerController;
import com.live.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class ExitConfirmPopup extends PopupWindow implements View.OnKeyListener {
	private Button exitButton;
	private TextView versionText;
	private TextView recommendText;
	private Button cancelButton;
	private Context context;
	private Handler handler;
	private TextView noteText;
	private PlayerController hostView;

	public ExitConfirmPopup(Context context, Handler handler,
			PlayerController playView) {

		if (this.context == null) {
			this.context = context;
		}
		if (this.handler == null) {
			this.handler = handler;
		}
		if (this.hostView == null) {
			this.hostView = playView;
		}
		initView();
		this.setAnimationStyle(R.style.LeftWidgetAnimation);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		this.setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		// Width wraps the content and height fills the screen, giving a full-height side panel.
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout listLayout = (LinearLayout) inflater.inflate(
				R.layout.exist_layout, null);

		noteText = (TextView) listLayout.findViewById(R.id.exist_note);
		noteText.setTypeface(MyApp.typeface);

		versionText = (TextView) listLayout.findViewById(R.id.version_info);
		versionText.setTypeface(MyApp.typeface);
		recommendText = (TextView) listLayout.findViewById(R.id.recom_note);
		recommendText.setTypeface(MyApp.typeface);

		exitButton = (Button) listLayout.findViewById(R.id.btn_exist);
		exitButton.setTypeface(MyApp.typeface);
		cancelButton = (Button) listLayout.findViewById(R.id.btn_cancle);
		cancelButton.setTypeface(MyApp.typeface);

		exitButton.setOnKeyListener(this);
		cancelButton.setOnKeyListener(this);

		noteText.setText(context.getResources().getString(R.string.exist_note_text));
		// The exit_version resource is a format string filled with MyApp.versionName.
		versionText.setText(String.format(context.getResources().getString(R.string.exit_version), MyApp.versionName));
		recommendText.setText(context.getResources().getString(R.string.recome_note_text));
		setContentView(listLayout);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Shows once: a call while already showing, or with no controller, does nothing. The popup is
	 * pinned to the left edge, vertically centred, with no offset.
	 */
	public void show() {
		if (this.hostView != null && !isShowing()) {
			this.showAtLocation(hostView.getView(), Gravity.LEFT
					| Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// The buttons are told apart by their String tags; a view whose tag is null or empty is
		// ignored.
		String button = (String) v.getTag();
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 
				&& !TextUtils.isEmpty(button)) {
			// Only the first press of a key counts. Up from the "ok" button moves focus to
			// cancelButton and down from "cancle" moves it to exitButton; only these two moves are
			// consumed, and other keys fall through to default focus handling.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP && button.equals("ok")) {
				cancelButton.requestFocus();
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
					&& button.equals("cancle")) {
				exitButton.requestFocus();
				handled = true;
			}
		}
		return handled;
	}
}
