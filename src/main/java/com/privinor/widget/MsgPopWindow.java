/*
 * Non-focusable popup that shows one message line from R.layout.msg_layout at the right edge of
 * the player's current view. Callers set text with either setMsgInfo overload, then call show;
 * dismiss clears the text so an old message does not reappear when shown again.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privinor.activity.LivePlayerManager;
import com.privinor.application.MyApp;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class MsgPopWindow extends PopupWindow {

	private Context mContext;
	private Handler mHandler;
	private LivePlayerManager mManager;
	private TextView tvMsgShow;
	
	public MsgPopWindow(Context context,Handler handler,LivePlayerManager manager) {
		if(mContext==null){
			mContext=context;
		}
		if(mHandler==null){
			mHandler=handler;
		}
		if(mManager==null){
			mManager=manager;
		}
		init();
		setAnimationStyle(R.style.RightWidgetAnimation);
	}
	
	private void init() {
		this.setBackgroundDrawable(new BitmapDrawable());
		// Not focusable, so the popup does not take key events from the player.
		this.setFocusable(false);
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		RelativeLayout localLayout=(RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.msg_layout, null);
		tvMsgShow=(TextView)localLayout.findViewById(R.id.msg_info);
		tvMsgShow.setTypeface(MyApp.mTypeface);
		setContentView(localLayout);
	}
	
	public void setMsgInfo(SpannableString content){
		if(tvMsgShow!=null){
			tvMsgShow.setText(content);
		}
	}
	
	public void setMsgInfo(String content){
		if(tvMsgShow!=null){
			tvMsgShow.setText(content);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(tvMsgShow!=null){
			tvMsgShow.setText("");
		}
	}
	
	/**
	 * Shows nothing without a LivePlayerManager or while already showing; the popup anchors to the
	 * manager's current view, right-aligned and vertically centred, 15 pixels in from the edge.
	 */
	public void show(){
		if(mManager!=null){
			if(!isShowing())
				showAtLocation(mManager.GetCurView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 15, 0);
		}
	}
}
