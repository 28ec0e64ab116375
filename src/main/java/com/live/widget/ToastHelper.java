/*
 * Custom toast drawn as its own TYPE_TOAST window through WindowManager, with either plain text or
 * an icon beside the text. The static factories build an instance with a duration and an optional
 * icon view, and makeText and makeIconText chain a 2000 ms duration and the Toast_Anim style into
 * show. show removes any earlier window, builds a text view if none exists, adds the view at the
 * bottom centre and posts hideTask. hideTask calls cancel after the duration, and cancel removes
 * the window and its pending hide.
 */
package com.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.application.MyApp;
import com.privinor.livetv.R;

public class ToastHelper {

	/**
	 * Display time in milliseconds before hideTask runs; 0 until setDuration is called.
	 */
	private int duration = 0;
	/**
	 * Created on the first show for the calling thread's Looper, so show must run on a thread that
	 * has one.
	 */
	private Handler handler;
	private int animation = android.R.style.Animation_Toast;
	private String text = "";
	private WindowManager windowManager;
	/**
	 * The icon layout from the three-argument constructor, or a text view that show builds when
	 * this is still null.
	 */
	private View view;
	private Context context;
	private WindowManager.LayoutParams layoutParams;

	private ToastHelper(Context context) {
		Context applicationContext = context.getApplicationContext();
		// The application context is preferred, so the window is not tied to one activity; the
		// given context is used when getApplicationContext returns null.
		this.context = applicationContext != null ? applicationContext : context;
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		initLayoutParams();
	}
	
	private ToastHelper(Context context, int id, String text) {
		Context applicationContext = context.getApplicationContext();
		this.context = applicationContext != null ? applicationContext : context;
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		initLayoutParams();
		this.text = text;
		this.view = createIconView(id);
	}

	public static void makeText(Context context, String text) {
		makeTextWithDuration(context, text, 2000).setAnimation(R.style.Toast_Anim).show();
	}

	public static void makeIconText(Context context, int id, String text) {
		makeIconTextWithDuration(context, id, text, 2000).setAnimation(R.style.Toast_Anim).show();
	}
	
	private void initLayoutParams() {
		final int gravity = Gravity.CENTER;
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.alpha = 1.0f;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = gravity;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		layoutParams.setTitle(ToastHelper.class.getSimpleName());
		layoutParams.packageName = this.context.getPackageName();
		layoutParams.windowAnimations = this.animation;
		// The division happens first: with a height of 1080 pixels, 1080/9 = 120 and 120*8 = 960.
		// With the bottom gravity set in show, y is the distance up from the bottom edge.
		layoutParams.y = context.getResources().getDisplayMetrics().heightPixels/9*8;
	}
	
	private View createTextView() {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setFocusable(false);
		textView.setClickable(false);
		textView.setFocusableInTouchMode(false);
		textView.setTypeface(MyApp.typeface);
		textView.setShadowLayer(10, 2, 2, Color.BLACK);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(25);
		textView.setPadding(10, 10, 10, 10);
		textView.setBackgroundResource(R.drawable.pop_bg);
		return textView;
	}

	
	/**
	 * Icon and text sit side by side in a horizontal row with the toast background; text must
	 * already be set, as the three-argument constructor ensures.
	 */
	private View createIconView(int id) {
		LinearLayout layout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);
		layout.setPadding(30, 10, 10, 30);
		layout.setFocusable(false);
		layout.setClickable(false);
		layout.setFocusableInTouchMode(false);
		
		ImageView image = new ImageView(this.context);
		image.setImageResource(id);
		image.setFocusable(false);
		image.setClickable(false);
		image.setFocusableInTouchMode(false);
		layout.addView(image);
		
		TextView textview = new TextView(this.context);
		RelativeLayout.LayoutParams pa=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		pa.addRule(RelativeLayout.CENTER_VERTICAL);
		pa.setMargins(40, 0, 0, 0);
		textview.setText(text);
		textview.setGravity(Gravity.CENTER_VERTICAL);
		textview.setFocusable(false);
		textview.setClickable(false);
		textview.setFocusableInTouchMode(false);
		textview.setTypeface(MyApp.typeface);
		textview.setShadowLayer(10, 2, 2, Color.BLACK);
		textview.setTextColor(Color.WHITE);
		textview.setTextSize(25);
		layout.addView(textview,pa);
		
		layout.setBackgroundResource(R.drawable.pop_bg);
		return layout;
	}

	public void show() {
		// Removes a toast already on screen and drops its pending hide before the view is added
		// again.
		cancel();
		if (view == null)
			view = createTextView();
		// Bottom centre is resolved to absolute left or right for the view's layout direction.
		layoutParams.gravity = GravityCompat.getAbsoluteGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,view.getLayoutDirection());
		cancel();
		windowManager.addView(view, layoutParams);
		if (handler == null)
			handler = new Handler();
		// With the 2000 ms used by makeText, the window is removed two seconds after being added.
		handler.postDelayed(hideTask, this.duration);
	}

	/**
	 * Initialised with the instance, so it exists before any show; the same Runnable is used for
	 * posting and for removeCallbacks.
	 */
	private final Runnable hideTask = new ToastDismissTask(this);

	public void cancel() {
		// Does nothing unless the view is attached, so repeated calls are no-ops.
		if (view != null && view.getParent() != null) {
			windowManager.removeView(view);
			handler.removeCallbacks(hideTask);
		}
	}

	public static ToastHelper makeTextWithDuration(Context context,
			String text, int duration) {
		ToastHelper result = new ToastHelper(context);
		result.setDuration(duration);
		result.setText(text);
		return result;
	}
	
	/**
	 * The text goes through the constructor because createIconView reads it there; a later setText
	 * does not change the icon view.
	 */
	public static ToastHelper makeIconTextWithDuration(Context context,int id,
			String text, int duration) {
		ToastHelper result = new ToastHelper(context,id,text);
		result.setDuration(duration);
		return result;
	}

	public ToastHelper setText(String text) {
		this.text = text;
		return this;
	}

	public ToastHelper setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	/**
	 * Also updates layoutParams, because initLayoutParams copied the default animation; it takes
	 * effect only if called before show adds the window.
	 */
	public ToastHelper setAnimation(int animation) {
		this.animation = animation;
		layoutParams.windowAnimations = this.animation;
		return this;
	}
}
