/*
 * Handles two URL schemes by stripping the scheme and asking a remote service held by the main
 * activity for the playable URL. A static background thread can fetch an old/new string pair as
 * JSON, which Replace applies to URLs once it has arrived.
 */
package com.privinor.util.live;

import android.content.Context;
import android.os.RemoteException;

import com.privinor.activity.MainActivity;
import com.privinor.update.HttpUtil;
import com.privinor.util.LogUtils;

import java.security.MessageDigest;

import org.json.JSONObject;

public class letv extends liveBase {
	
	/**
	 * Null until a fetch succeeds; the background thread writes it and Replace reads it.
	 */
	private static LetvReplace m_flag = null;
	
	private static Thread m_thread = null;
	
	public static Context m_context;
	
	public static void LoadLetvInfo(){
	}
	
	public static void SaveLetvInfo(){
	}
	
	/**
	 * Starts a fetch only when none is running. The thread clears m_thread when done, so a later
	 * call can retry a failed fetch.
	 */
	public static void StartThread(){
		if(m_thread == null){
			LoadLetvInfo();
			m_thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					String szJobj = HttpUtil.getString( "http://live.provider.example:10086/live/FLAG?type=letv", 5000 );
					if(szJobj != null){
						try
						{
							JSONObject jobj = null;
							jobj = new JSONObject(szJobj);
							m_flag = new LetvReplace(jobj.getString( "old" ),jobj.getString( "new" ));
							SaveLetvInfo();
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
					
					m_thread = null;
				}
			});
			
			m_thread.start();
		}
	}
	
	/**
	 * The fetch runs asynchronously, so the call that starts it normally returns str unchanged.
	 * String.replace swaps every occurrence of the old text.
	 */
	private String Replace(String str){
		if(m_flag == null){
			StartThread();
		}
		
		if(m_flag != null){
			str = str.replace( m_flag.m_old, m_flag.m_new );
			LogUtils.specialLog( "replace url : " + str );
		}
		
		return str;
	}

	@Override
	public boolean isFactory(String url) {
		return url.startsWith( "letv_p2p://" ) || url.startsWith( "letv://" );
	}

	@Override
	public boolean parser(String url) {
		try
		{
			// 7 is the length of the shorter prefix, while the other prefix's length is computed.
			// A RemoteException returns false.
			m_url = MainActivity.iRemoteService.getUrl( url.substring( url.startsWith( "letv_p2p://" ) ? "letv_p2p://".length() : 7 ) );
		}
		catch ( RemoteException ex )
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Hashes the string's default-charset bytes with MD5 and maps each digest byte to two
	 * characters from the 16-entry table, high nibble first, giving 32 characters. Returns null on
	 * error.
	 */
	static String md5(String paramString)
	{
		char[] arrayOfChar1 =
		{ 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
		try
		{
			byte[] arrayOfByte1 = paramString.getBytes();
			MessageDigest localMessageDigest = MessageDigest
					.getInstance("MD5");
			localMessageDigest.update(arrayOfByte1);
			byte[] arrayOfByte2 = localMessageDigest.digest();
			int i = arrayOfByte2.length;
			char[] arrayOfChar2 = new char[i * 2];
			int j = 0;
			int k = 0;
			while (true)
			{
				if (k >= i)
					return new String(arrayOfChar2);
				int m = arrayOfByte2[k];
				int n = j + 1;
				arrayOfChar2[j] = arrayOfChar1[(0xF & m >>> 4)];
				j = n + 1;
				arrayOfChar2[n] = arrayOfChar1[(0xF & m)];
				k++;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
			return null;
		}
	}
	
	public final static class LetvReplace{
		public String m_old;
		public String m_new;
		
		public LetvReplace(String o,String n){
			this.m_old = o;
			this.m_new = n;
		}
	}
}
