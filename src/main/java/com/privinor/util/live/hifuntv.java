/*
 * Handles URLs for one interface host by downloading the XML reply and taking the url attribute of
 * its first media element as m_url.
 */
package com.privinor.util.live;

import com.privinor.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class hifuntv extends liveBase{

	@Override
	public boolean isFactory( String paramString )
	{
		return paramString.startsWith( "http://interface.hifuntv.com" );
	}

	@Override
	public boolean parser( String url )
	{
		// 30000 is passed to the helper as the timeout.
		InputStream inputStream = HttpUtil.getInputStream( url, 30000 );
		
		try
		{
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware( true );
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput( inputStream,null );
			
			
			int eventType = parser.getEventType();
			// Takes the url attribute of the first "media" element and stops. If none is found,
			// m_url is unchanged and this returns false.
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equals( "media" )){
					m_url = parser.getAttributeValue( null, "url" );
					return true;
				}
				eventType = parser.next();
			}
		}
		catch ( Exception e )
		{
			// A network or XML error returns false and leaves m_url unchanged.
			e.printStackTrace();
			return false;
		}finally{
			// The stream is closed on every exit, including the early return true from inside the
			// loop.
			try
			{
				inputStream.close();
			}
			catch ( IOException e  )
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}

}
