/*
 * Loads a native streaming library and drives a local HTTP server that the library provides.
 * startStreamServer picks a port that netstat does not show as listening, stores it in the shared
 * static port, and starts the server there. resolveStreamUrl then turns a source URL into a
 * loopback .ts URL on that port and sends a switch_chan command to the server. Run
 * startStreamServer first, so that URLs use the chosen port.
 */
package com.drarilin.android;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ForceTV {

	/**
	 * Native entry point; it takes the port to listen on and a buffer size in bytes.
	 */
	public native static int start(int portNumber, int bufferSize); 
	
	public static boolean started = false ;
	public static int port = 9906;
	/**
	 * This is set only if the static initializer loads the library; while it is false,
	 * startStreamServer does nothing.
	 */
	public static boolean libraryLoaded = false;
	static {
		// Runs once, when the class is first used; any failure is printed and leaves libraryLoaded
		// false.
		try {
			System.loadLibrary("forcetv");
			libraryLoaded = true;
		} catch (Exception e) {
			System.out.println("Load luajava Failed");
		} catch (UnsatisfiedLinkError e){
			System.out.println("Load forcetv has UnsatisfiedLinkError");
		}catch (Throwable t){
			System.out.println("Load forcetv has Throwable error");
		}
	}
	
	public static String resolveStreamUrl(String url){
		String newUrl = null;
		String[] items = url.split("/");
		if(items.length < 4){
			return null ;
		}
		String server = items[2] ;
		String id_str = items[3] ;
		String[] id_segs = id_str.split("\\.") ;
		String id = id_segs[0] ;
		String link = "" ;
		if(items.length >= 5)
			link = items[4] ;
		newUrl = "http://127.0.0.1:" + port + "/" + id + ".ts" ;
		// The command is sent before the URL is returned, so this call waits for the local HTTP
		// round trip to finish.
		sendCommand(id, server, "switch_chan", link);
		return newUrl ;
	}
	
	private static boolean sendCommand(String id, String server, String command, String chanel) {
		
		String urlStr = "http://127.0.0.1:" + port + "/" + "cmd.xml?cmd=" + command
				+ "&id=" + id + "&server=" + server + "&link=" + chanel ;
		
		HttpURLConnection connection = null;
		InputStreamReader inr = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url
					.openConnection();

			connection.setAllowUserInteraction(false);

			// 读取返回信息
			inr = new InputStreamReader(connection.getInputStream());
			BufferedReader buffr = new BufferedReader(inr);
			String result = "";
			while (true) {
				String line = buffr.readLine();
				if (line == null)
					break;
				result = result + line;
			}
			Log.w("收到数据信息--r: ", result);

			return true;
		} catch (MalformedURLException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			if (inr != null) {
				try {
					inr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null)
				connection.disconnect();
		}
		return true;
	}

	private static boolean isPortInUse(int test_port) {
		boolean result = false;
		Process p = null;
		BufferedReader in = null;
		try {
			p = Runtime.getRuntime().exec("netstat");

			in = new BufferedReader(new InputStreamReader(
					p.getInputStream()), 1024);
			String s_tmp;
			while ((s_tmp = in.readLine()) != null) {
				if (s_tmp.contains("0.0.0.0:" + test_port)) {
					result = true;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null)
				p.destroy();
		}
		return result;
	}

	private static int findFreePort(int new_port) {
		int retry_port = new_port;
		// Probes upward one port at a time; for example, if 9906 is busy and 9907 is free, the
		// result is 9907.
		while (isPortInUse(retry_port)) {
			retry_port = retry_port + 1;
		}
		return retry_port;
	}

	public static void startStreamServer() {
		if (started==false&&libraryLoaded){
			int remote_port = port;
			port = findFreePort(remote_port);
			if(isPortInUse(port)==false){
				// The buffer size passed is 20 * 1024 * 1024 = 20971520 bytes.
				try {
					// start server
					start(port, 20 * 1024 * 1024);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The flag is set even when start was skipped, so later calls do not try again.
			started=true;
		}
	}
}
