/*
 * A loading indicator, a text line plus an animated icon, that places itself in its own window
 * through WindowManager. The window parameters are set before inflation: centred, wrap-content and
 * translucent, and neither touchable nor focusable, so input reaches what lies below. show adds
 * the view on its first call and later only makes it visible again, starting the animation each
 * time. dismiss hides it and stops the animation but keeps the window; destory does the same and
 * then removes the window, after which show adds it anew.
 */
package com.privinor.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.application.MyApp;
import com.privinor.livetv.R;
import com.privinor.util.StringUtil;

public class TextProgressBar extends RelativeLayout {
	private Context context;
	private TextView titleView;
	
	private WindowManager.LayoutParams mDecorLayoutParams;
	private WindowManager wm;
	private AnimationDrawable animDance;
	private ImageView ivLoading;
	
	public TextProgressBar(Context context) {
		super(context);
		init(context);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context must be stored before initFloatingWindowLayout, which reads it; the loading
	 * icon's background must be an AnimationDrawable or the cast throws.
	 */
	private void init(Context context_) {
		this.context = context_;
		initFloatingWindowLayout();
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewGroup = layoutInflater.inflate(R.layout.text_progressbar, this, true);
		
		titleView = (TextView) viewGroup.findViewById(R.id.progressbar_text);
		titleView.setTypeface(MyApp.mTypeface);
		ivLoading = (ImageView) viewGroup.findViewById(R.id.loading_icon);
		animDance = (AnimationDrawable) ivLoading.getBackground();
	}

	private void initFloatingWindowLayout() {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.mDecorLayoutParams = new WindowManager.LayoutParams();
		mDecorLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mDecorLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mDecorLayoutParams.gravity = Gravity.CENTER;
		mDecorLayoutParams.format = PixelFormat.TRANSLUCENT;
		mDecorLayoutParams.flags = 0
		        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}
	
	public void show() {
		show(null);
	}
	
	/**
	 * Resolves a string resource ID; an unknown ID makes getString throw.
	 */
	public void show(int text) {
		String title = context.getResources().getString(text);
		show(title);
	}

	/**
	 * A null title becomes empty; addView failures are printed and swallowed, which leaves the
	 * view detached while the animation still starts.
	 */
	public void show(String text) {
		String title = text;
		if (title == null) {
			title = "";
		}
		
		titleView.setText(StringUtil.getSpannable(title, getResources().getColor(R.color.theme),
				getResources().getString(R.string.hight_light_lr_btn)));
		if(getParent() == null)
		{
			try {
				wm.addView(this, mDecorLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{			
			setVisibility(VISIBLE);
		}
		if (animDance!=null&&!animDance.isRunning())
			animDance.start();
	}
	
	/**
	 * Has no effect until the view has a parent, so calling it before show does nothing.
	 */
	public void dismiss()
	{
		if(getParent() != null)
		{
			if (animDance!=null&&animDance.isRunning())
				animDance.stop();
			setVisibility(INVISIBLE);
		}
	}
	
	public void destory()
	{
		if(getParent() != null)
		{
			if (animDance!=null&&animDance.isRunning())
				animDance.stop();
			setVisibility(INVISIBLE);
			try {
				wm.removeView(TextProgressBar.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
