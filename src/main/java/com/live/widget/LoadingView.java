/*
 * Loading indicator: a RelativeLayout that inflates a progress text and an animated icon. It
 * prepares WindowManager parameters for a centred, translucent overlay that takes neither touch
 * nor focus. hide stops the icon animation and makes the view invisible but keeps it attached.
 * remove does the same and then detaches the view from the window manager, and both do nothing
 * while the view has no parent.
 */
package com.live.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.application.MyApp;
import com.privinor.livetv.R;

public class LoadingView extends RelativeLayout {

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private TextView progressText;
	private ImageView loadingIcon;
	private AnimationDrawable loadingAnimation;

	public LoadingView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context v) {
		this.context = v;
		initLayoutParams();
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.text_progressbar, this);

		progressText = (TextView) view.findViewById(R.id.progressbar_text);
		progressText.setTypeface(MyApp.typeface);
		loadingIcon = (ImageView) view.findViewById(R.id.loading_icon);
		// The icon's background must be an AnimationDrawable in the layout, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
	}

	private void initLayoutParams() {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		// Not touchable and not focusable, so input keeps going to the window underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	public void hide() {
		if (getParent() != null) {
			if (loadingAnimation != null && loadingAnimation.isRunning())
				loadingAnimation.stop();
			setVisibility(View.INVISIBLE);
		}
	}

	public void remove() {
		if (getParent() != null) {
			if (loadingAnimation != null && loadingAnimation.isRunning())
				loadingAnimation.stop();
			this.setVisibility(View.INVISIBLE);
			// removeView throws if this view was not added through this window manager; the error
			// is printed and ignored.
			try {
				windowManager.removeView(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
