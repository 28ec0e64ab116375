/*
 * Turns a favorites-list XML response into a FavoriteProgramInfo. "result" and "error" texts
 * become its status and message. Each "content" element becomes a ContentItem holding its "tvid"
 * and "ltype" texts. contentList and contentItem are shared across events: a ContentItem is opened
 * at a content start tag, filled by child tags, and appended at the content end tag. Parse errors
 * are not caught here and go to the caller.
 */
package com.mirono.magictv.corelib.model.favorite;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 收藏列表解析类
 */
public class FavoriteProgramInfoParser extends BaseParser
{
    /**
     * Null until the document-start event, so the getter returns null before parse.
     */
    private FavoriteProgramInfo favoriteProgramInfo = null;
    private List contentList = null;
    private ContentItem contentItem = null;

    public FavoriteProgramInfo getFavoriteProgramInfo()
    {
        return favoriteProgramInfo;
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        int event = parser.getEventType();// 产生第一个事件
        while (event != XmlPullParser.END_DOCUMENT)
        {
            switch (event)
            {
                case XmlPullParser.START_DOCUMENT:// 判断当前事件是否是文档开始事件
                    favoriteProgramInfo = new FavoriteProgramInfo();
                    contentList = new ArrayList();
                    // The list is attached before it is filled. Items added later go into the same
                    // list object that the info holds.
                    favoriteProgramInfo.setContentList(contentList);
                    break;
                case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
                    if ("result".equalsIgnoreCase(parser.getName()))
                    {
                        String stutas = parser.nextText();
                        favoriteProgramInfo.setStatus(stutas);
                    }
                    else if ("error".equalsIgnoreCase(parser.getName()))
                    {
                        String msg = parser.nextText();
                        favoriteProgramInfo.setMessage(msg);
                    }
                    else if ("content".equalsIgnoreCase(parser.getName()))
                    {
                        contentItem = new ContentItem();
                    }
                    else if ("tvid".equalsIgnoreCase(parser.getName()))
                    {
                        String tvid = parser.nextText();
                        contentItem.setTvid(tvid);
                    }
                    else if ("ltype".equalsIgnoreCase(parser.getName()))
                    {
                        String ltype = parser.nextText();
                        contentItem.setLtype(ltype);
                    }

                    break;
                case XmlPullParser.END_TAG:// 判断当前事件是否是标签元素结束事件
                    // For example, <content><tvid>7</tvid><ltype>1</ltype></content> appends one
                    // item with tvid "7" and ltype "1", then clears contentItem for the next
                    // element.
                    if ("content".equalsIgnoreCase(parser.getName()))
                    {
                        contentList.add(contentItem);
                        contentItem = null;
                    }
                    break;
            }
            event = parser.next();// 进入下一个元素并触发相应事件
        }
    }
}
