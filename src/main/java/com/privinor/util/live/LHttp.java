/*
 * Performs HTTP GET and POST requests through one Apache DefaultHttpClient built with 60-second
 * timeouts, adding optional Cookie, User-Agent and Referer headers to each request. Text responses
 * are read into a shared StringBuilder and downloads are copied to an OutputStream. Each call
 * records the status in m_state, the headers in m_headers and any 302 Location in m_location. When
 * cookies are on, they are read from and saved to default shared preferences under the URL's host.
 */
package com.privinor.util.live;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class LHttp
{
	/**
	 * Seconds; multiplied by 1000 for the millisecond timeout parameters.
	 */
	private static final int TIMEOUT = 60;
	private String m_url;
	private HttpParams m_params;
	private HttpGet m_get;
	private HttpPost m_post;

	private DefaultHttpClient m_client;

	/**
	 * Stays -1 until a response status is read; each request method resets it to -1 first.
	 */
	private int m_state = -1;
	/**
	 * Text bodies are appended here. No method here clears it, so successive requests on one
	 * instance accumulate.
	 */
	private StringBuilder m_result;
	private Context m_context;
	/**
	 * Host of the URL, used as the shared-preferences key for this site's cookie string. Only the
	 * cookie-enabled constructor sets it.
	 */
	private String m_value;

	/**
	 * Byte count copied by the last LoadFileStream, compared with m_content_length.
	 */
	private int m_pos;

	private Header[] m_headers;

	private boolean isCookies = false;
	private boolean isSendHeader = false;
	public Header[] GetHeaders()
	{
		return m_headers;
	}

	public void SetUrl( String url )
	{
		m_url = url;
	}

	/**
	 * SetAutoJump runs before createHttpParams, so the redirect choice reaches the client params;
	 * field initializers have already set the default true. A malformed URL leaves m_value null.
	 */
	public LHttp( String url, Context context, boolean isCookies,boolean isAuto )
	{
		m_result = new StringBuilder();
		this.m_context = context;
		m_url = url;
		SetAutoJump( isAuto );
		m_params = createHttpParams();
		m_client = new DefaultHttpClient( m_params );
		this.isCookies = isCookies;

		if ( this.isCookies )
		{
			try
			{
				URL murl = new URL( m_url );
				m_value = murl.getHost();
			}
			catch ( MalformedURLException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * No context is kept, so cookie handling stays off for instances built here.
	 */
	public LHttp( String url, boolean isAuto )
	{
		m_result = new StringBuilder();
		m_url = url;
		SetAutoJump( isAuto );
		m_params = createHttpParams();
		m_client = new DefaultHttpClient( m_params );
	}
	
	public void SetSendHeader( boolean header )
	{
		isSendHeader = header;
	}

	private boolean m_isAutoJump = true;

	public void SetAutoJump( boolean isAuto )
	{
		this.m_isAutoJump = isAuto;
	}

	/**
	 * Returns the body only when the GET ends with status 200; any other status or any exception
	 * gives an empty string.
	 */
	public static String getUrlFromHttp(String url){
		LHttp http = new LHttp(url,true);
		try
		{
			if(http.Get(false) == 0 && http.getState() == HttpStatus.SC_OK){
				return http.getResult();
			}else{
				return "";
			}
		}
		catch ( IOException e )
		{
			Log.e("error", Log.getStackTraceString(e));
			return "";
		}
		catch ( IllegalArgumentException e )
		{
			Log.e("error", Log.getStackTraceString(e));
			return "";
		}
		catch ( Exception e )
		{
			Log.e("error", Log.getStackTraceString(e));
			return "";
		}
	}
	
	private String m_location = null;

	public String GetLocation()
	{
		return m_location;
	}

	private String m_userAgent = "";

	public void SetUserAgent( String szUserAgent )
	{
		m_userAgent = szUserAgent;
	}

	private String m_referer = "";
	
	public void SetReferer( String referer )
	{
		m_referer = referer;
	}
	
	/**
	 * Takes the params of a throwaway client and sets redirect handling from m_isAutoJump. It also
	 * sets 60000 ms connect and read timeouts and a 40960-byte (10 * 4096) socket buffer.
	 */
	public HttpParams createHttpParams()
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams params = httpclient.getParams();
		try
		{
			params.setParameter( "http.protocol.handle-redirects",m_isAutoJump );
			HttpConnectionParams.setConnectionTimeout( params,TIMEOUT * 1000 );
			HttpConnectionParams.setSoTimeout( params,TIMEOUT * 1000 );
			HttpConnectionParams.setSocketBufferSize( params,10 * 4096 );
		}
		catch ( NoSuchMethodError e )
		{
			e.printStackTrace();
		} catch(Exception ex){
			ex.printStackTrace();
		}

		return params;
	}

	/**
	 * Changes the shared params object, so it affects later requests of this client; nTime is in
	 * seconds.
	 */
	public void SetConnectionTimeout( int nTime )
	{
		HttpConnectionParams.setConnectionTimeout( m_params,nTime * 1000 );
	}

	public void SetSoTimeout( int nTime )
	{
		HttpConnectionParams.setSoTimeout( m_params,nTime * 1000 );
	}

	/**
	 * Sends szData as a UTF-8 form-urlencoded body and saves the whole reply to m_result. Returns
	 * 0 for status 200, otherwise the status code.
	 */
	public int Post( String szData ) throws ClientProtocolException,IOException
	{
		m_state = -1;
		m_post = new HttpPost( m_url );

		if ( isCookies )
		{
			m_post.setHeader( "Cookie",PreferenceManager
					.getDefaultSharedPreferences( m_context ).getString(
							m_value,"" ) );
		}

		if ( m_userAgent.length() != 0 )
		{
			m_post.setHeader( "User-Agent",m_userAgent );
		}
		
		if(m_referer.length() != 0){
			m_post.setHeader( "Referer", m_referer );
		}

		StringEntity se = new StringEntity( szData,
				"utf-8" );
		se.setContentType( new BasicHeader(
				HTTP.CONTENT_TYPE,
				"application/x-www-form-urlencoded;charset="
						+ HTTP.UTF_8 ) );
		m_post.setEntity( se );
		HttpResponse m_response = m_client.execute( m_post );

		return LoadStream( m_response );
	}

	/**
	 * The HttpGet is reused unless isNewLink is true or none exists, so a SetUrl change takes
	 * effect only with a new link; setHeader replaces earlier values. Returns 0 for 200, the
	 * status otherwise, and -1 if a NoSuchFieldError is caught.
	 */
	public int Get( boolean isNewLink,long maxRead,boolean isSave )
			throws ClientProtocolException,IOException,IllegalArgumentException
	{
		m_state = -1;

		if ( m_get == null || isNewLink )
		{
			m_get = new HttpGet( m_url );
		}

		if ( isCookies )
		{
			m_get.setHeader( "Cookie",PreferenceManager
					.getDefaultSharedPreferences( m_context ).getString(
							m_value,"" ) );
		}

		if ( m_userAgent.length() != 0 )
		{
			m_get.setHeader( "User-Agent",m_userAgent );
		}
		
		if(m_referer.length() != 0){
			m_get.setHeader( "Referer", m_referer );
		}
		
		try{
			HttpResponse m_response = m_client.execute( m_get );
			return LoadStream( m_response,maxRead,isSave );
		}catch ( NoSuchFieldError e )
		{
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * No read limit, and the body is saved.
	 */
	public int Get( boolean isNewLink )
			throws ClientProtocolException,IOException,IllegalArgumentException
	{
		return Get( isNewLink,-1,true );
	}

	/**
	 * Streams the body into filename + ".tmp", deleting any old temp file first. A result of 0
	 * renames the temp file to filename; any other result deletes it. Example: status 404 returns
	 * 404 and leaves no file, and a body shorter than Content-Length returns -1 and also leaves
	 * none.
	 */
	public int DownloadFile( String filename )
			throws ClientProtocolException,IOException,IllegalArgumentException
	{
		m_state = -1;

		// Unlike Get, an existing request is always reused, so this instance keeps the URL of its
		// first request.
		if ( m_get == null )
		{
			m_get = new HttpGet( m_url );
		}
		if ( isCookies )
		{
			m_get.setHeader( "Cookie",PreferenceManager
					.getDefaultSharedPreferences( m_context ).getString(
							m_value,"" ) );
		}

		if ( m_userAgent.length() != 0 )
		{
			m_get.setHeader( "User-Agent",m_userAgent );
		}
		
		if(m_referer.length() != 0){
			m_get.setHeader( "Referer", m_referer );
		}

		HttpResponse m_response = m_client.execute( m_get );
		File file = new File( filename + ".tmp" );
		if ( file.exists() )
		{
			file.delete();
		}
		file.createNewFile();
		OutputStream output = new FileOutputStream( file );
		int ret = -1;
		try
		{
			ret = LoadFileStream( output,m_response );
		}
		finally
		{
			output.close();
			if ( ret != 0 )
			{
				file.delete();
			}
		}
		if ( ret == 0 )
		{
			file.renameTo( new File( filename ) );
		}
		return ret;
	}

	/**
	 * Output is not closed on a non-200 response; on 200, LoadFileStream closes it.
	 */
	public int DownloadStream( OutputStream output )
			throws ClientProtocolException,IOException,IllegalArgumentException
	{
		m_state = -1;

		if ( m_get == null )
		{
			m_get = new HttpGet( m_url );
		}
		if ( isCookies )
		{
			m_get.setHeader( "Cookie",PreferenceManager
					.getDefaultSharedPreferences( m_context ).getString(
							m_value,"" ) );
		}

		if ( m_userAgent.length() != 0 )
		{
			m_get.setHeader( "User-Agent",m_userAgent );
		}
		
		if(m_referer.length() != 0){
			m_get.setHeader( "Referer", m_referer );
		}

		HttpResponse m_response = m_client.execute( m_get );
		return LoadFileStream( output,m_response );
	}

	/**
	 * Executes the request without reading the response, so m_state stays -1 and the caller must
	 * consume the entity.
	 */
	public HttpResponse GetDownloadStreamInput( boolean isNewLink )
			throws ClientProtocolException,IOException,IllegalArgumentException
	{
		m_state = -1;

		if ( m_get == null || isNewLink )
		{
			m_get = new HttpGet( m_url );
		}

		if ( isCookies )
		{
			m_get.setHeader( "Cookie",PreferenceManager
					.getDefaultSharedPreferences( m_context ).getString(
							m_value,"" ) );
		}

		if ( m_userAgent.length() != 0 )
		{
			m_get.setHeader( "User-Agent",m_userAgent );
		}
		
		if(m_referer.length() != 0){
			m_get.setHeader( "Referer", m_referer );
		}
		
		return m_client.execute( m_get );
	}

	/**
	 * Joins every cookie with a non-empty name and value as "name=value;" and stores the string
	 * under the host key, replacing the previous one.
	 */
	private void getCookie( DefaultHttpClient httpClient )
	{
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();

		StringBuffer sb = new StringBuffer();
		for ( int i = 0;i < cookies.size();i++ )
		{
			Cookie cookie = cookies.get( i );
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if ( !TextUtils.isEmpty( cookieName )
					&& !TextUtils.isEmpty( cookieValue ) )
			{
				sb.append( cookieName + "=" );
				sb.append( cookieValue + ";" );
			}
		}

		Editor editor = PreferenceManager.getDefaultSharedPreferences( m_context ).edit();
		editor.putString( m_value,sb.toString() );
		editor.commit();
	}
	
	private int LoadStream( HttpResponse m_response )
			throws IllegalStateException,IOException
	{
		return LoadStream( m_response,-1, true );
	}

	/**
	 * maxRead -1 means no limit. Otherwise reading stops after the first chunk that pushes the
	 * char count past maxRead, so up to 10239 extra chars can be read. Example: with maxRead 5000,
	 * a first read of 10240 chars stops at once, and all 10240 are saved when isSave is true.
	 * Non-200 bodies are consumed unread so the connection can be reused.
	 */
	private int LoadStream( HttpResponse m_response,long maxRead, boolean isSave )
			throws IllegalStateException,IOException
	{
		m_state = m_response.getStatusLine().getStatusCode();

		if ( m_state == HttpStatus.SC_OK && m_response != null )
		{
			m_headers = m_response.getAllHeaders();
			HttpEntity entity = m_response.getEntity();
			m_response.getFirstHeader( "content-type" );
			InputStream m_stream = entity.getContent();
			InputStreamReader inputStreamReader = new InputStreamReader(
					m_stream );
			BufferedReader reader = new BufferedReader( inputStreamReader );
			long pos = 0;
			char[] d = new char[10240];
			while ( true )
			{
				int len = reader.read( d );
				if ( len > 0 )
				{
					if(isSave){
						m_result.append( d,0,len );
					}
					pos += len;
					if(maxRead != -1){
						if(pos > maxRead){
							break;
						}
					}
				}
				else
				{
					break;
				}
			}
			reader.close();
		}
		else if ( m_response.getEntity() != null )
		{
			m_response.getEntity().consumeContent();
		}

		// Cookies are saved only after a 200 response.
		if ( isCookies && m_state == HttpStatus.SC_OK )
		{
			getCookie( m_client );
		}

		// Only a 302 records Location, so a 301 or 303 leaves m_location unchanged.
		if ( m_state == HttpStatus.SC_MOVED_TEMPORARILY )
		{
			if ( m_response.getLastHeader( "Location" ) != null )
			{
				m_location = m_response.getLastHeader( "Location" ).getValue();
			}
		}

		// Example: status 200 gives 0, and status 404 gives 404.
		return m_state == HttpStatus.SC_OK ? 0 : m_state;
	}

	/**
	 * Writes each header's string form followed by CRLF, then one extra CRLF to close the header
	 * block.
	 */
	private String GetHeaders( Header[] headers )
	{
		String info = "";
		for ( int i = 0;i < headers.length;i++ )
		{
			info += headers[i] + "\r\n";
		}

		info += "\r\n";
		return info;
	}

	private int m_content_length = 0;

	/**
	 * With isSendHeader, the status line and headers are written to output before the body. The
	 * byte count is checked against Content-Length only when that header is present and non-zero.
	 * A mismatch returns -1 and skips cookie saving. Output is closed here on the 200 path.
	 */
	private int LoadFileStream( OutputStream output, HttpResponse m_response )
			throws IllegalStateException,IOException
	{
		m_state = m_response.getStatusLine().getStatusCode();

		if ( m_state == HttpStatus.SC_OK && m_response != null )
		{
			m_headers = m_response.getAllHeaders();
			if(isSendHeader){
				String info = GetHeaders( m_headers );
				output.write( ( m_response.getStatusLine().toString() + "\r\n" + info )
						.getBytes() );
			}
			
			
			HttpEntity entity = m_response.getEntity();
			m_response.getFirstHeader( "content-type" );
			Header size = m_response.getLastHeader( "Content-Length" );
			m_content_length = 0;
			m_pos = 0;
			if ( size != null )
			{
				// A non-numeric value throws NumberFormatException to the caller.
				m_content_length = Integer.parseInt( m_response.getLastHeader(
						"Content-Length" ).getValue() );
			}

			InputStream m_stream = entity.getContent();
			byte[] data = new byte[10240];
			int len = 0;
			while ( true )
			{
				len = m_stream.read( data );
				if ( len != -1 )
				{
					output.write( data,0,len );
					output.flush();
					m_pos += len;
				}
				else
				{
					break;
				}
			}

			output.flush();
			output.close();

			// Example: Content-Length 1000 with 900 bytes read returns -1.
			if ( m_content_length != 0 )
			{
				if ( m_content_length != m_pos )
				{
					return -1;
				}
			}
		}

		if ( isCookies && m_state == HttpStatus.SC_OK )
		{
			getCookie( m_client );
		}

		if ( m_state == HttpStatus.SC_MOVED_TEMPORARILY )
		{
			if ( m_response.getLastHeader( "Location" ) != null )
			{
				m_location = m_response.getLastHeader( "Location" ).getValue();
			}
		}

		return m_state == HttpStatus.SC_OK ? 0 : m_state;
	}
	
	public String getResult(){
		return m_result.toString();
	}
	
	public int getState(){
		return m_state;
	}
}
