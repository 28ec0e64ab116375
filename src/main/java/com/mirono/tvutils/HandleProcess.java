/*
 * Runs a command as a separate process and logs its standard error and output from two helper
 * threads while the calling thread waits for it to exit. The result is true only when the process
 * started and exited with value 1. A process that started is destroyed before returning.
 */
package com.mirono.tvutils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class HandleProcess {
	private static final String TAG = "HANDLE_PROCESS";
	
	public boolean execCommand(String cmd) {
		
		Log.d(TAG, "ShellCmd = " + cmd);
		
		boolean bRetVal = true;

		java.lang.Process P = null;
		try 
		{
			// Runtime.exec with a single string splits it on whitespace and starts no shell.
			// Quotes, pipes and redirects therefore reach the program as plain argument text.
			P = Runtime.getRuntime().exec(cmd);
		} 
		catch (IOException e1) 
		{
			Log.d(TAG, "execShellCommand: fail  " + e1.toString());
			bRetVal = false;
			// An exec failure returns here, before any process exists to destroy.
			return bRetVal;
		} 
		catch (Exception e) 
		{
			Log.d(TAG, "execShellCommand: fail  " + e.toString());
			bRetVal = false;
			return bRetVal;
		}

		// failures after the exit value is known leave the result unchanged
		boolean bExited = false;
		try 
		{
			// Draining both streams at the same time keeps the process from blocking on a full
			// pipe while waitFor waits.
			StreamHandle PE = new StreamHandle(P.getErrorStream(), "Error");
			StreamHandle PI = new StreamHandle(P.getInputStream(), "Output");

			PE.start();
			PI.start();

			P.waitFor();
			
			int result = P.exitValue();
			bExited = true;
			if (result != 1) 
			{
				bRetVal = false;
			}
			
			Log.d(TAG, "P.toString() : " + P.toString());
			
			InputStreamReader render = null;
			LineNumberReader inputReader = null; 
			// Reads standard output a second time. The Output thread may already have consumed it,
			// so this buffer can hold only what that thread left.
			render =  new InputStreamReader(P.getInputStream());    
			inputReader = new LineNumberReader(render);
			String line;
			StringBuffer retval = new StringBuffer(1000);    
			while ((line = inputReader.readLine())!=null)
			{              
				retval.append(line+"   ");
			}
			Log.d(TAG, " buf.toString() : " + retval.toString());
			
			inputReader.close();    
			render.close();    

		} 
		catch (IOException e2) 
		{
			Log.d(TAG, "execShellCommand: fail  " + e2.toString());
		} 
		catch (Exception e3) 
		{
			Log.d(TAG, "execShellCommand: fail  " + e3.toString());
			if (!bExited)
			{
				bRetVal = false;
			}
		}
		finally 
		{
			if (P != null) 
			{
				Log.d(TAG, "P.destroy");
				P.destroy();
			}
		}

		return bRetVal;
	}
	
	class StreamHandle extends Thread {
		InputStream is;
		String type;

		StreamHandle(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		public void run() {                  
			try {    
				InputStreamReader isr = new InputStreamReader(is);    
				BufferedReader br = new BufferedReader(isr);    
				String line = null;    
				while ((line = br.readLine()) != null) { 
					// Only the exact type "Error" logs at error level; any other type logs at
					// debug level.
					if (this.type.equals("Error")) {
						Log.e(TAG, " logError : " + line);
					} 
					else 
					{
						Log.d(TAG, " log : " + line);
					}
				}    
			} catch (IOException ioe) {    
				ioe.printStackTrace();    
			}    
		}
	}

}
