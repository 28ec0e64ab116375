/*
 * Runs an HTTP GET with Apache HttpClient and keeps the status, body text, headers and any 302
 * Location for later reads. The constructor builds the client from createParams, so the redirect
 * setting is fixed at that point. execute adds optional Cookie, User-Agent and Referer headers and
 * sends the request. processResponse then reads the body up to an optional limit and can save
 * cookies to shared preferences. fetchText wraps all of this into a one-shot fetch of the body as
 * a String.
 */
package com.live.util.live;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFetcher 
{
	private String url = "";
	private HttpGet request = null;
	private DefaultHttpClient client = null;
	private HttpParams params = null;
	private Header[] headers = null;
	
	private int statusCode = -1;
	private StringBuilder body = new StringBuilder();
	private boolean useCookies = false;
	private boolean cookiesLoaded = false;
	private String cookieKey;
	private Context context;
	private String userAgent = "";
	private String referer = "";
	private String location =  null;
	private boolean handleRedirects = true;
	private int retryCount = 0;

	/**
	 * createParams reads the redirect flag here, so calling setHandleRedirects afterwards does not
	 * change this client.
	 */
	public HttpFetcher(String url, boolean handleRedirects )
	{
		this.url = url;
		this.setHandleRedirects(handleRedirects);
		params = createParams();
		client = new DefaultHttpClient(params);
	}

	public void setHandleRedirects( boolean handle )
	{
		handleRedirects = handle;
	}
	
	public HttpParams createParams( )
	{
		HttpParams params = new DefaultHttpClient().getParams();
	
		try
		{
			// Both timeouts are 60 seconds and the socket buffer is 40960 bytes.
			params.setParameter("http.protocol.handle-redirects", handleRedirects );
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);
			HttpConnectionParams.setSocketBufferSize(params, 40960);
		}
		catch( NoSuchMethodError e )
		{
			e.printStackTrace();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		return params;
	}
	
	/**
	 * Returns 0 on status 200, the status code for any other status, or -1 if the client throws
	 * NoSuchFieldError. The same request object is reused between calls unless alwaysCreate is
	 * true or none exists yet.
	 */
	public int execute( boolean alwaysCreate, long readlimit, boolean readAll ) throws IOException
	{
		statusCode = -1;
		int limit = -1;
		
		if( request == null || alwaysCreate )
			request = new HttpGet(url);

		if( useCookies )
		{
			// Sends the cookie string that saveCookies stored under cookieKey, or an empty value
			// when nothing is stored.
			request.setHeader("Cookie", PreferenceManager.getDefaultSharedPreferences(context).getString(cookieKey, "") );
		}

		if( userAgent.length() != 0 )
		{
			request.setHeader("User-Agent", userAgent );
		}
		
		if( this.referer.length() != 0 )
		{
			request.setHeader("Referer", this.referer );
		}

		try
		{
			limit = processResponse( client.execute(request), readlimit, readAll );
		}
		catch (NoSuchFieldError e) 
		{
			e.printStackTrace();
		}
		
		return limit;
	}
	/**
	 * Reads the whole body, with no limit.
	 */
	public int fetch( boolean alwaysCreate ) throws IOException
	{
		return execute( alwaysCreate, -1, true );
	}
	
	/**
	 * Joins each cookie whose name and value are both non-empty as name=value;. For example,
	 * cookies a=1 and b=2 are stored as a=1;b=2; under cookieKey.
	 */
	private void	saveCookies( DefaultHttpClient client )
	{
		List<Cookie> cookies = client.getCookieStore().getCookies();
		StringBuffer  cookieBuffer = new StringBuffer();

		for (int i = 0; i < cookies.size(); i++ )
		{
			Cookie cookie = cookies.get(i);
			String name = cookie.getName();
			String value = cookie.getValue();

			if( !TextUtils.isEmpty(name) && !TextUtils.isEmpty( value ) )
			{
				cookieBuffer.append(name + "=");
				cookieBuffer.append( value + ";");
			}
		}

		PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString( cookieKey, cookieBuffer.toString() ).commit();
	}
		
	private int processResponse( HttpResponse response ) throws IOException
	{
		return processResponse( response, -1, true);
	}
	
	/**
	 * Reads in 10240-character chunks and stops once the running count passes readlimit, so it can
	 * overshoot by up to one chunk. With readlimit 15000, the second read brings the count to at
	 * most 20480 and the loop ends. With readAll false the text is counted but not kept. For
	 * non-200 replies the entity is consumed so the connection is released.
	 */
	private int processResponse( HttpResponse response, long readlimit, boolean readAll ) throws IOException
	{
		long readed = 0;
		
		statusCode = response.getStatusLine().getStatusCode();
		
		if (statusCode == 200 && response != null ) 
		{
			headers = response.getAllHeaders();
			HttpEntity entity = response.getEntity();
			Header header = response.getFirstHeader("content-type");
			
			InputStream stream = entity.getContent();
			InputStreamReader reader = new InputStreamReader( stream );
			BufferedReader readerBuffer = new BufferedReader( reader );
			char[] buffer = new char[10*1024];
			int retCount = 0 ;

			while ( ( retCount = readerBuffer.read( buffer ) ) > 0  ) 
			{
				if( readAll )
				{
					body.append( buffer, 0, retCount );
				}
				
				readed += retCount;
				
				if( readlimit != -1 )
				{
					if( readed > readlimit )
						break;
				}
			}
			
			readerBuffer.close();
		}
		else if( response.getEntity() != null )
		{
			response.getEntity().consumeContent();
		}
		
		if( useCookies && statusCode == 200 )
		{
			saveCookies( client );
		}
		
		// Location is recorded only on a 302 reply; for any other status it keeps its previous
		// value.
		if( statusCode == 302 )
		{
			if( response.getLastHeader("Location") != null ) 
			{
				location = response.getLastHeader("Location").getValue();
			}
		}
		
		return ( statusCode == 200 ? 0 : statusCode );
	}

	public String getBody( )
	{
		return body.toString();
	}
	
	public int getStatusCode2()
	{
		return statusCode;
	}

	/** The Location of the last 302 reply, or null. */
	public String getLocation()
	{
		return location;
	}

	/**
	 * Returns the body only for status 200. Any exception or other status yields an empty string,
	 * never null.
	 */
	public static String fetchText( String url )
	{
		HttpFetcher fetcher  = new HttpFetcher( url, true );
		
		try 
		{
			if( fetcher.fetch(false) == 0 && fetcher.getStatusCode2() == 200 )
			{
				return fetcher.getBody( );
			}
		} catch (IOException e) 
		{
			Log.e("error", Log.getStackTraceString(e) );
		} catch (IllegalArgumentException e) 
		{
			Log.e("error", Log.getStackTraceString(e) );
		} catch (Exception e) 
		{
			Log.e("error", Log.getStackTraceString(e) );
		}
		
		return "";
	}
}
