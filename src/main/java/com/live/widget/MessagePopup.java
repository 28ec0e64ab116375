/*
 * Non-focusable popup at the right edge that shows one line of text over the player. showMessage
 * sets the text and show anchors the popup to the controller's view. dismiss clears the text after
 * closing, so old text is not seen on the next show.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.PlayerController;
import com.live.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class MessagePopup extends PopupWindow {
	private Context context;
	private Handler handler;
	private TextView messageText;
	private PlayerController hostView;

	public MessagePopup(Context context, Handler handler,
			PlayerController playView) {
		if (this.context == null) {
			this.context = context;
		}
		if (this.handler == null) {
			this.handler = handler;
		}
		if(this.hostView==null){
			this.hostView = playView;
		}
		initView();
		this.setAnimationStyle(R.style.RightWidgetAnimation);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		this.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so key events keep going to the player while the message is up.
		setFocusable(false);
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout listLayout = (RelativeLayout) inflater.inflate(
				R.layout.msg_layout, null);
		messageText = (TextView) listLayout.findViewById(R.id.msg_info);
		messageText.setTypeface(MyApp.typeface);
		setContentView(listLayout);
	}

	/**
	 * Can be called before or while the popup is showing; it only replaces the text and does not
	 * show the popup.
	 */
	public void showMessage(String msg) {
		if (messageText != null) {
			messageText.setText(msg);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (messageText != null) {
			messageText.setText("");
		}
	}

	public void show() {
		if (this.hostView != null && !isShowing()) {
			// An x offset of 15 places the popup 15 pixels in from the right edge.
			this.showAtLocation(hostView.getView(), Gravity.RIGHT| Gravity.CENTER_VERTICAL, 15, 0);
		}
	}
}
