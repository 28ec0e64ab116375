/*
 * Reads a response's XML into one DataResult: the text of a "result" element becomes the result
 * code and the text of an "error" element becomes the result text. The DataResult is created at
 * the document-start event, so getInfo returns null until parse has run. Any exception stops the
 * loop and is printed. Fields set before that point stay in the result.
 */
package com.mirono.magictv.corelib.model.favorite;

import com.mirono.tvutils.BaseParser;

import org.xmlpull.v1.XmlPullParser;

public class DataResultParser extends BaseParser
{

    private DataResult info;

    @Override
    public void parse(XmlPullParser parser)
    {

        try
        {
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT)
            {
                switch (type)
                {
                    case XmlPullParser.START_DOCUMENT:
                        info = new DataResult();
                        break;
                    // Tag names match in any case, so "Result" and "RESULT" also count. A repeated
                    // element calls the same setter again with its own text.
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equalsIgnoreCase(tagName))
                        {
                            // nextText moves the parser to the element's end tag, so the next() at
                            // the bottom of the loop continues after that element.
                            String resultCode = parser.nextText().toString();
                            info.setResultCode(resultCode);
                        }
                        else if ("error".equalsIgnoreCase(tagName))
                        {
                            String resultText = parser.nextText().toString();
                            info.setResultText(resultText);
                        }
                        break;

                    default:
                        break;
                }
                type = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public DataResult getInfo()
    {
        return info;
    }

}
