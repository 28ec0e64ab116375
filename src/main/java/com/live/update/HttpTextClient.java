/*
 * Downloads a URL into a file under the external storage root, and creates or deletes files there
 * only when the canonical path stays inside that root. download opens the connection, then makes
 * the folder and file through createDir and createFile, and streams the body in 4 KB reads. It
 * returns 0 only when the saved length matches the reported content length; fetchText just passes
 * through to HttpStreamClient.
 */
package com.live.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import com.live.util.HttpStreamClient;

public class HttpTextClient {
	
	/**
	 * Ends with a separator, so dir and file names are appended directly; it is read once, when
	 * the object is built.
	 */
	private String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
	
	public File createFile(String fileName,String dir) throws IOException{
		File file = new File(baseDir+dir + File.separator + fileName);
		System.out.println(   "file---->"  +  file);
		// The canonical check keeps names such as ../ from leaving baseDir; the file is created
		// only after it passes.
		if(!isUnderBaseDir(file)){
			throw new IOException("File path outside base directory: " + file);
		}
		file.createNewFile();
		return file;
	}
	
	public File createDir(String dir){
		File file = new File(baseDir + dir + File.separator);
		if(isUnderBaseDir(file)){
			System.out.println(file.mkdirs());
		}
		return file;
		
	}
	
	public void deleteFile(String fileName,String dir){
		File file = new File(baseDir+dir + File.separator + fileName);
		if(isUnderBaseDir(file) && file.exists()){
			file.delete();
		}
	}
	
	/**
	 * Adding the trailing separator stops a sibling folder like <root>x from passing the prefix
	 * test; any IOException counts as outside.
	 */
	private boolean isUnderBaseDir(File file){
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			if(!basePath.endsWith(File.separator)){
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/** The reply body as text, or null on failure. */
	public static String fetchText(String url, int timeoutMs) {
		return HttpStreamClient.fetchString(url, timeoutMs);
	}

	public int download(String dir,String fileName,String htmlUrl, DownloadStateListener listener){
		URL url;
		HttpURLConnection connection = null;
		FileOutputStream outputStream = null;
		InputStream is = null;
		try {
			url = new URL(htmlUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(  20000);
		    // This is -1 when the server sends no length; then progress is never reported and the
		    // final check returns -4.
		    int total = connection.getContentLength();
		    if(listener != null)listener.onStart();
		    is = connection.getInputStream();
		    // The folder must exist first, because createNewFile does not make missing parents.
		    createDir(dir);
		    File target = createFile(fileName,dir);
			outputStream = new FileOutputStream(target);
	        int bytesRead = 0;
	        int c = 0;
	        int complete = 0;
	        byte[] buffer = new byte[ 4096];
	        while ((bytesRead = is.read(buffer)) != -1) {
	        	outputStream.write(buffer, 0, bytesRead);
	        	complete += bytesRead;
	        	c++;
	        	if(listener != null && c >= 10 && total > 0){//total 为 0 时不回调进度，每读 10 次回调一次。
	        		c = 0;
	        		// For example, 40960 of 102400 bytes gives 40.0.
	        		listener.onProgress(complete, total, (100f*complete) /total );
	        	}
	        }
	        if(listener != null) listener.onComplete();
	        outputStream.flush();
	        //检查下载的文件是否已经完整。
	        if(target.length() == total && target.length()>0){
	        	// An empty or short file gives -4.
	        	return 0;
	        }else{
	        	return -4;
	        }

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return -1;
		} catch (SocketTimeoutException e){
			e.printStackTrace();
			return -2;
		} catch(IOException e){
			e.printStackTrace();
			return -1;
		}finally{
			try {
				
				if(outputStream != null) outputStream.close();
				if(is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}//method over
}
