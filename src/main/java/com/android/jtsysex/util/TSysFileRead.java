/*
 * Reads text files line by line and offers static helpers for formatting sizes and times and for
 * reading or writing a whole file. An instance is used as Open, then readline until it returns
 * null, then Close.
 */
package com.android.jtsysex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class TSysFileRead {
	private String m_filename;
    private FileReader m_fileReader;
    private BufferedReader m_bufferReader;    
    public TSysFileRead(String file){
    	m_filename = file;
    }
    public boolean Open()
    {
    	boolean bRet = false;
        try {
            m_fileReader = new FileReader(m_filename);
            m_bufferReader = new BufferedReader(m_fileReader, 8192);
            bRet = true;
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return bRet;
    }
    /**
     * Returns null at end of file or when reading fails. Returns an empty string when the file
     * was never opened.
     */
    public String readline(){
    	try {
    		if(m_bufferReader != null)
    			return m_bufferReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
    	return "";
    }
    public String[] splits(String line){
    	// Leading whitespace yields an empty first element, for example " 1 2" splits into "", "1"
    	// and "2".
    	return line.split("\\s+");
    }
    public long kbToB(int val){
    	// The long multiplier keeps large values from overflowing int: 3000000 KB gives 3072000000
    	// bytes.
    	return val*1024L;
    }
    /**
     * Divides by 1024 while the value stays at or above 1024, up to GB, and prints two decimals:
     * 1536 gives "1.50KB", 5242880 gives "5.00MB", and 512 gives "512.00" with no suffix.
     */
    public static String formatSize(long size)
    {
    	String suffix = "";
    	float fSzie = size;
    	if (size >= 1024)
    	{
    	    suffix = "KB";
    	    fSzie = size/1024f;
    	    if (fSzie >= 1024)
    	    {
    	      suffix = "MB";
    	      fSzie = fSzie/1024;
    	      if (fSzie >= 1024)
    	      {
    	        suffix = "GB";
    	        fSzie = fSzie/1024;
    	      }
    	    }
    	}
    	DecimalFormat df = new DecimalFormat("#0.00");
    	df.setGroupingSize(3);
    	StringBuilder resultBuffer = new StringBuilder(df.format(fSzie));
    	if (suffix != null)
    		resultBuffer.append(suffix);
    	return resultBuffer.toString();
    }
    public void Close()
    {
    	try {
    		if(m_fileReader != null)
    			m_fileReader.close();
    		m_fileReader = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public static String TimeToStr(long time){
    	// Time is taken in milliseconds and shown as hours and minutes without zero padding:
    	// 3723000 gives l = 3723, m = 62 % 60 = 2 and h = 1, so "1:2"; seconds are dropped.
    	long l = time/1000;
    	int m = (int) (l/60%60);
    	int h = (int) (l/3600);
    	return new StringBuilder(String.valueOf(h)).append(":").append(m).toString();
    }
    /**
     * Joins lines with "\n" and no trailing newline, and yields "" when the file cannot be opened.
     * The loop needs Open to succeed first, since readline on an unopened reader returns "" rather
     * than null.
     */
    public static String ReadStrFromFile(String filename){
    	String info ="";
    	try {
    		TSysFileRead m_read = new TSysFileRead(filename);
        	if(m_read.Open()){
        		String line = "";
            	 while((line=m_read.readline())!=null){
            		 if(info.length() > 0){
            			 info = new StringBuilder(info).append("\n").toString();
            		 }
            		 info = new StringBuilder(info).append(line).toString();
            	 }
            	 m_read.Close();
        	}
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    	return info;
    }
    public static boolean SaveToFile(String filename, String szData){
   	 	boolean bRet= false;
   	 	File file = new File(filename);
   	 	try {
			FileOutputStream stream = new FileOutputStream(file);
			try {
				// Bytes use the platform default charset; an existing file is overwritten, and the
				// finally block closes the stream even when write throws.
				byte[] buf = szData.getBytes();
				stream.write(buf);
			} finally {
				stream.close();
			}
			bRet = true;
   	 	}catch (FileNotFoundException e) {
			e.printStackTrace();
		}
   	 	catch (IOException e) {
			e.printStackTrace();
		}
   	 	return bRet;
    }
}
