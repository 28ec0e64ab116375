/*
 * Wraps a VideoView behind a player choice held in the static mCurPlayerIdx. Each playback call is
 * forwarded to the VideoView only when that choice is SYSTEM_PLAYER; otherwise it does nothing or
 * returns 0, null or false. Two watchdogs run on m_timerhandler: a TIMER check every 2 seconds and
 * a single MONITOR check ten minutes later. Both report to the caller's Handler through messages.
 * StartTimer and SetLiveMonitor remove any pending message of their kind before scheduling. The
 * TIMER check keeps rescheduling itself until StopTimer.
 */
package com.privinor.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.privinor.widget.PlayerInterface;
import com.privinor.widget.VideoView;

import java.util.ArrayList;

public class LivePlayerManager {
	/**
	 * Static, so every instance shares it, and the constructor re-applies whatever value was last
	 * set.
	 */
	private static int mCurPlayerIdx=1;
	
	public static final int SYSTEM_PLAYER=1;
	public static final int SOFTWAVE_PALYER=2;
	public static final int DEFAULT_PLAYER=SYSTEM_PLAYER;
	private static final int TIMER=9;
	private static final int MONITOR=16;
	private Handler m_systemHandle=null;
	/**
	 * Counts TIMER checks that found the media prepared but not playing. Only StopTimer resets it,
	 * and StartTimer calls StopTimer.
	 */
	private int m_timerflag=0;
	
	private VideoView m_surfaceView=null;
	
	public LivePlayerManager(Handler systemHandler, VideoView mSurface){
		m_systemHandle=systemHandler;
		m_surfaceView=mSurface;
		
		SwitchPlayer(mCurPlayerIdx);
	}
	
	public static boolean IsSoftware(){
		return mCurPlayerIdx==SOFTWAVE_PALYER;
	}
	
	/**
	 * Keeps only the screen-size bits of screenLayout; large and xlarge screens count as tablets.
	 */
	public static boolean isTablet(Context context) {      
        return (context.getResources().getConfiguration().screenLayout      
            & Configuration.SCREENLAYOUT_SIZE_MASK)      
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;      
    }
	
	public int getVideoWidth(){
		if(mCurPlayerIdx==SYSTEM_PLAYER){
			return m_surfaceView.getVideoWidth();
		}
		return 0;
	}
	public int getVideoHeight(){
		if(mCurPlayerIdx==SYSTEM_PLAYER){
			return m_surfaceView.getVideoHeight();
		}
		return 0;
	}
	public void SetListen(PlayerInterface listen){
		if(mCurPlayerIdx==SYSTEM_PLAYER){
			m_surfaceView.SetListen(listen);
		}
	}
	
	public void setVideoScale(int widthRatio,int heightRatio){
		if(mCurPlayerIdx==SYSTEM_PLAYER){
			m_surfaceView.setVideoScale(widthRatio, heightRatio);
		}
	}
	
	/**
	 * Only SYSTEM_PLAYER makes the view visible. Any other index is still stored, and from then on
	 * the forwarding methods stop reaching the VideoView.
	 */
	public void SwitchPlayer(int nIdx){
		int reloadFlag=0;
		Uri lastUri=null;
		if(nIdx==SYSTEM_PLAYER){
			m_surfaceView.setVisibility(View.VISIBLE);
			if(reloadFlag!=0)
				m_surfaceView.setVideoPath(lastUri.toString());
		}
		mCurPlayerIdx=nIdx;
	}
	
	public SurfaceView GetCurView(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView;
		
		return null;
	}
	
	public void setVideoPath(String nUrl){
		Log.d("player", "player url:"+nUrl);
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			m_surfaceView.setVideoPath(nUrl);
	}
	
	public Uri getVideoURI(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView.getVideoURI();
		else{
			return null;
		}
	}
	public void stopPlayback() {
		if(mCurPlayerIdx==SYSTEM_PLAYER){
			m_surfaceView.stopPlayback();
		}
	}
	
	public void start(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			m_surfaceView.start();
	}
	public void pause(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			m_surfaceView.pause();
	}
	public long getDuration() {
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView.getDuration();
		else{
			return 0;
		}
	}
	public long getCurrentPosition(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView.getCurrentPosition();
		else{
			return 0;
		}
	}
	public void seekTo(long i){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			m_surfaceView.seekTo(i);
	}
	
	public boolean isPlaying(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView.isPlaying();
		else{
			return false;
		}
	}
	
	public boolean isPrepared(){
		if(mCurPlayerIdx==SYSTEM_PLAYER)
			return m_surfaceView.isPrepared();
		else{
			return false;
		}
	}
	
	public void StartTimer(){
		StopTimer();
		// The first check runs 2000 ms after starting, then every 2000 ms.
		m_timerhandler.sendEmptyMessageDelayed(TIMER, 2000);
	}
	public void StopTimer(){
		if(m_timerhandler!=null)
			m_timerhandler.removeMessages(TIMER);
		m_timerflag=0;
	}
	public void SetLiveMonitor(){
		RemoveLiveMonitor();
		// 10*60*1000 = 600000 ms, or ten minutes. MONITOR is not rescheduled, so it fires once per
		// call.
		m_timerhandler.sendEmptyMessageDelayed(MONITOR, 10*60*1000);
	}
	
	public void RemoveLiveMonitor(){
		if(m_timerhandler!=null)
			m_timerhandler.removeMessages(MONITOR);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object. This
	 * field initializer runs before the constructor body.
	 */
	final Handler m_timerhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case TIMER:
			if(isPrepared()){
				if(!isPlaying()){
					// after several stalled checks, ask the system handler to restart playback
					if(m_timerflag>=5){
	        			// The message carries an empty first entry and the current URI as the
	        			// second entry.
	        			ArrayList<String> channelUrl=new ArrayList<String>();
	        			channelUrl.add("");
	        			channelUrl.add(getVideoURI().toString());
	        			Message play=new Message();
	            		play.what=36;
	            		play.obj=channelUrl;
	            		m_systemHandle.sendMessage(play);
	        		}
					Log.e("player", "media is not playing.");
					m_timerflag++;
				}
				else{
					// Fires only when a duration is known and is under 120 seconds. For example,
					// 90000 ms gives 90 < 120, so message 22 is sent with false on each tick while
					// playing.
					if(getDuration()>0&&getDuration()/1000<120){
						Message message=new Message();
						message.what=22;
						message.obj=false;
						m_systemHandle.sendMessage(message);
					}
				}
			}
			// Rescheduling happens whatever the outcome, so only StopTimer ends the cycle.
			m_timerhandler.sendEmptyMessageDelayed(TIMER, 2000);
			break;
		case MONITOR:
			// Sends message 32 only if the media is still not prepared ten minutes after
			// SetLiveMonitor.
			if(!isPrepared()){
				m_systemHandle.sendEmptyMessage(32);
			}
			break;
		}
		super.handleMessage(msg);
		}
	};
	
}
