/*
 * Small view helpers: regex highlighting of text, parsing of a colon-separated integer pair, and
 * loading of the bundled font.
 */
package com.live.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleUtils {
	
    /**
     * search is compiled as a regular expression, so a.c also colours abc. Every match gets its
     * own colour span, and null or empty content yields an empty string.
     */
    public static SpannableString highlightText(String content, int color, String search) {
        if(TextUtils.isEmpty(content))
        	content = "";
        	
        SpannableString styledContent = new SpannableString(content);
        
        Pattern pattern = Pattern.compile(search);
        Matcher matcher = pattern.matcher(styledContent);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            styledContent.setSpan(
            		new ForegroundColorSpan(color), 
            		start, end,
            		Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return styledContent;
    }
    
	/**
	 * 16:9 gives {16, 9}. An empty string, or anything without exactly two parts such as 16:9:1,
	 * gives null. A non-numeric part throws NumberFormatException.
	 */
	public static int[] parseIntPair(String pair) {
		int[] ret = null;

		if (!TextUtils.isEmpty(pair)) {
			String[] result = pair.split(":");
			if (result.length == 2) {
				ret = new int[2];

				ret[0] = Integer.valueOf(result[0]);
				ret[1] = Integer.valueOf(result[1]);
			}
		}

		return ret;
	}
	
	public static Typeface loadFont(Context context) {
		Typeface retFont;
		try {
			retFont = Typeface.createFromAsset(
					context.getAssets(), "fonts/default.ttf");
		} catch (Exception e) {
			e.printStackTrace();
			
			retFont = Typeface.DEFAULT;
		}
		return retFont;
	}
}
