/*
 * Network helpers that report back through ChannelListListener. They cover a connectivity check
 * and ping runs whose packet loss and average round trip are parsed from the output. There is also
 * cache clearing, plus several steps that only sleep and then report success. The ping and sleep
 * methods block the calling thread until they finish.
 */
package com.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.live.callback.ChannelListListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NetworkUtils
{
    public NetworkUtils()
    {
    }
    
    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when none does, or when
     * the service or the list is missing.
     */
    public static boolean isNetworkConnected(Context context) {  
    	boolean ret=false;
        ConnectivityManager cmgr =   
        		(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cmgr!=null){  
            NetworkInfo[] allNet = cmgr.getAllNetworkInfo();  
            if (allNet!=null){
                for (int i=0;i<allNet.length;i++) {  
                	if(allNet[i].getState()==NetworkInfo.State.CONNECTED)
                	{
                		return true;
                	}
                }
            }
        }  
        return ret;
     }  
    
	/**
	 * An empty address reports failure with an empty list and runs no ping. Otherwise success is
	 * reported whenever the output could be read, even if no line matched. The list holds the
	 * parsed values in line order, normally loss then average.
	 */
	public static void pingSources( ChannelListListener listener, String ip, int count) {
		ArrayList<String> arrayList=new ArrayList<String>();
		boolean succ = false;
		if(TextUtils.isEmpty(ip)) {
			if (null != listener)
				listener.onSourcesListed(false, arrayList);
			return ;
		}
		Process process = null;
		BufferedReader br = null;
		try {

			process = Runtime.getRuntime().exec(
					("ping -c " + count + "  " + ip));

			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = new String();

			while ((line = br.readLine()) != null) {
				if (line.contains("packet loss")) {
					int end = line.indexOf("%");
					int index = line.lastIndexOf(" ", end);
					// From "4 packets transmitted, 4 received, 0% packet loss", the last space before
					// the sign starts the value, and end+1 keeps the sign, giving "0%".
					String loss = line.substring(index + 1, end + 1);
					arrayList.add(loss);
				}
				// The slash search starts at index 20 to skip the min/avg/max/mdev header. In rtt
				// min/avg/max/mdev = 10.1/20.2/30.3/4.4 ms, the first slash from 20 is at 27,
				// leaving 20.2.
				if (line.contains("avg")) {
					int i = line.indexOf("/", 20);
					String temp = line.substring(i + 1);
					int end = temp.indexOf("/");
					String avg = temp.substring(0, end);
					arrayList.add(avg);
				}

			}
			succ = true;

		} catch (IOException e) {
			e.printStackTrace();
			succ = false;
		} finally {
			release(br, process);
		}
		if (null != listener) {
			listener.onSourcesListed(succ, arrayList);
		}
	}
	
	/**
	 * Deletes only the direct children; File.delete fails on a non-empty subdirectory, so such
	 * subdirectories stay. Returns true whenever the path is an existing directory, whatever each
	 * delete returned.
	 */
	protected static boolean clearDirectory(File path) {
		boolean ret = false;
		if (path == null || !path.exists() || !path.isDirectory()) {

		} else {
			File items[] = path.listFiles();
			for (File file : items) {
				file.delete();
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Closing the reader and destroying the process frees the pipe and stops a ping that is still
	 * running.
	 */
	private static void release(BufferedReader br, Process process) {
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (process != null) {
			process.destroy();
		}
	}

	/**
	 * Same parsing as pingSources, but with no empty-address check. The listener is told the
	 * result inside the try, before release runs.
	 */
	public static void pingEpg(ChannelListListener listener, String epg, int count) {
		ArrayList<String> arrayList=new ArrayList<String>();
		Process process = null;
		BufferedReader br = null;
		try {
			
			process = Runtime.getRuntime().exec(
					("ping -c " + count + "  " + epg));

			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line = new String();

			while ((line = br.readLine()) != null) {
				if (line.contains("packet loss")) {
					int end = line.indexOf("%");
					int index = line.lastIndexOf(" ", end);
					String loss = line.substring(index + 1, end + 1);
					arrayList.add(loss);
				}
				if (line.contains("avg")) {
					int i = line.indexOf("/", 20);
					String temp = line.substring(i + 1);
					int end = temp.indexOf("/");
					String avg = temp.substring(0, end);
					arrayList.add(avg);
				}
				
			}
			
			if (null != listener) {
				listener.onEpgListed(true,arrayList);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (null != listener) {
				listener.onEpgListed(false,arrayList);
			}
		} finally {
			release(br, process);
		}
	}
	
	/**
	 * Waits 300 ms and always reports success.
	 */
	public static void checkSources( ChannelListListener listener) {
		try { // fake
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (null != listener) {
			listener.onSourcesChecked(true);
		}
	}
	
	public static void checkEpg( ChannelListListener listener) {
		try { // fake
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (null != listener) {
			listener.onEpgChecked(true);
		}
	}
	
	/**
	 * Clears the internal cache directory, and the external one when storage is mounted. Then it
	 * reports true through onFavoriteToggled if either was an existing directory.
	 */
	public static void clearCaches( ChannelListListener listener, Context context) {
		try { // fake
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		boolean dir1 = clearDirectory(context.getCacheDir());
		boolean dir2 =false;
		 if (Environment.getExternalStorageState().equals(
                 Environment.MEDIA_MOUNTED)) {
		try {
			dir2 = clearDirectory(context.getExternalCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		 }
		if (null != listener) {
			listener.onFavoriteToggled((dir1 || dir2 )? true : false);
		}
	}
	
	/**
	 * Waits one second and always reports true.
	 */
	public static void checkPlayState( ChannelListListener listener, Context context) {
		try { // fake
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (null != listener) {
			listener.onPlayStateChanged(true);
		}
	}
}
