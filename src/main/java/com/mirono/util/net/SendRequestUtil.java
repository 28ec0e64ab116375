/*
 * Sends reports and form bodies by HTTP POST. sendPostRequest and sendPostRequestTest post an
 * error code and message to the /exception endpoint on port 5656 of the local host, one with
 * HttpURLConnection and the other with the Apache client. sendPost posts any body to any URL and
 * returns the response text, while streamGetBytes drains a stream into a byte array for
 * sendPostRequest. All methods are static and hold no state.
 */
package com.mirono.util.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendRequestUtil {
	/**
	 * Failures never reach the caller: they are printed and reported once more through this same
	 * endpoint.
	 */
	public static void sendPostRequest(int errorCode,String ErrorMessage){
		
		try {
		String path="http://127.0.0.1:5656/exception";
		
		URL url=new URL(path);
		HttpURLConnection connection=(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(5000);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
		// The message passes through String.valueOf, so null becomes the text null, and is then
		// URL-encoded as UTF-8; e.g. code 5 with message a b gives errcode=5&errmsg=a+b, 20 bytes.
		String data="errcode="+errorCode+"&errmsg="+URLEncoder.encode(String.valueOf(ErrorMessage), "UTF-8");
		
		// After encoding the body is plain ASCII, so its default-charset byte count matches the
		// characters sent.
		connection.setRequestProperty("Content-Length", data.getBytes().length+"");
		connection.setDoOutput(true);
		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(data.getBytes());
		outputStream.close();
		// Reading the status code sends the request; only a 200 response has its body read and
		// logged, and any other code logs a fixed message.
		int code=connection.getResponseCode();
		if(code==200){
			InputStream inputSteam=connection.getInputStream();
			byte[] temp = streamGetBytes(inputSteam);
			String result=new String(temp);
			Log.i("SendRequestUtil--------", result);
		}else{
			Log.i("SendRequestUtil--->sendPostRequest", "服务内部错误");
		}
		connection.disconnect();
		} catch (Exception e) {

			e.printStackTrace();
			
			// A failure is itself reported once, with code 34, through this same method.
			if (errorCode != 34) {
				// Passing 34 ends the chain: if this second request also fails, no further request
				// follows, so one call makes at most two.
				SendRequestUtil.sendPostRequest(34, e.toString());
			}
		} 
	}
	
	public static void sendPostRequestTest(int errorCode,String errorMessage){
		String url = "http://127.0.0.1:5656/exception";
        HttpPost httpRequest =new HttpPost(url);  
        //建立一个NameValuePair数组，用于存储欲传送的参数
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("errcode", String.valueOf(errorCode)));
        params.add(new BasicNameValuePair("errmsg", errorMessage)); 
        try{
             //添加请求参数到请求对象
             httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8")); 
             //发送请求并等待响应
             HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);  
             // Prints the status; a 200 also prints the body, a 500 prints a marker line, and any
             // other code prints nothing more.
             System.out.println(httpResponse.getStatusLine().getStatusCode());
             //若状态码为200 ok
             if(httpResponse.getStatusLine().getStatusCode()==200){
                  //读返回数据
                  String strResult=EntityUtils.toString(httpResponse.getEntity()); 
                  System.out.println("result:"+strResult);
               }else if(httpResponse.getStatusLine().getStatusCode()==500){
            	   System.out.println("result:500");
               }
        }catch (ClientProtocolException e){  
             e.printStackTrace();
        }catch (IOException e){  
             e.printStackTrace();
        }
		
	}
	
	/**
	 * Reads 1024-byte chunks until end of stream and closes the stream it was given; an empty
	 * stream yields an empty array.
	 */
	public static byte [] streamGetBytes(InputStream inStream) throws IOException {  
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];  
	    int len = 0;  
	    while( (len= inStream.read(buffer)) != -1) {  
	        outputStream.write(buffer, 0, len);  
	    }  
	    inStream.close();  
	    byte[] data = outputStream.toByteArray();    
	    return data;  
	}  
	/**
	 * 向指定 URL 发送POST方法的请求
	 * @param url 发送请求的 URL
	 * @param body 请求参数，请求参数应该 name1=value1&name2=value2 的形式。
	 * @return 所代表远程资源的响应结果
	 */
	public static String sendPost(String url, String body) {
	    PrintWriter out = null;
	    BufferedReader in = null;
	    String result = "";
	    try {
	        URL realUrl = new URL(url);
	        // 打开和URL之间的连接
	        URLConnection conn = realUrl.openConnection();
	        // 设置通用的请求属性
	        conn.setRequestProperty("accept", "*/*");
	        conn.setRequestProperty("connection", "Keep-Alive");
	        conn.setRequestProperty("user-agent",
	                "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
	        // 发送POST请求必须设置如下两行
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        // 获取URLConnection对象对应的输出流
	        out = new PrintWriter(conn.getOutputStream());
	        // 发送请求参数
	        out.print(body);
	        // flush输出流的缓冲
	        out.flush();
	        // 定义BufferedReader输入流来读取URL的响应
	        in = new BufferedReader(
	                new InputStreamReader(conn.getInputStream()));
	        String line;
	        while ((line = in.readLine()) != null) {
	            // readLine drops line terminators, so a reply of a and b on two lines comes back
	            // as ab.
	            result += line;
	        }
	    } catch (Exception e) {
	        // On any exception the text read so far is returned, or an empty string if nothing was
	        // read.
	        System.out.println("发送 POST 请求出现异常！"+e);
	        e.printStackTrace();
	    }
	    //使用finally块来关闭输出流、输入流
	    finally{
	        // Only the reader's close can throw here, since PrintWriter.close throws no
	        // IOException.
	        try{
	            if(out!=null){
	                out.close();
	            }
	            if(in!=null){
	                in.close();
	            }
	        }
	        catch(IOException ex){
	            ex.printStackTrace();
	        }
	    }
	    return result;
	}
}
