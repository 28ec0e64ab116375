package com.privinor.util.live;

/**
 * Reports URL parse outcomes: realUrl is the address resolved from oldUrl.
 */
public interface LiveEvent
{
	void UrlParserFailed( String url );

	/**
	 * Parser Result
	 * 
	 * @param oldUrl
	 *            before parser url
	 * @param realUrl
	 *            after parser url
	 */
	int UrlParserEvent( String oldUrl, String realUrl );
}
