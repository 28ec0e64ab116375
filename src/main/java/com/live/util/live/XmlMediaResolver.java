package com.live.util.live;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.live.util.HttpStreamClient;

public class XmlMediaResolver extends UrlResolver
{
	@Override
	public boolean accepts(String url)
	{
		return url.startsWith("http://interface.hifuntv.com");
	}
	
	/**
	 * Returns true only when a media tag is found. Only the first media tag's url attribute is used; a parse error
	 * or no media tag leaves resolvedUrl unchanged.
	 */
	@Override
	public boolean resolveUrl( String url )
	{
		// 30000 ms timeout.
		InputStream is = HttpStreamClient.openStream(url, 30000);

		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput( is, null );

			int eventType = parser.getEventType();
			while(  eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if( parser.getName().equals("media") )
					{
						resolvedUrl = parser.getAttributeValue(null, "url");
						return true;
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				
				eventType = parser.next();
			}
		}
		catch( Exception e )
		{
			return false;
		}
		finally
		{
			// Runs even on the early return from inside the loop, so the stream is always closed.
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
}
