/*
 * run calls fetchList first, which stores the text in xmlData only on success, so a failed fetch
 * never reaches the parser step. The parser's input is set but not advanced, and it is posted as
 * an XmlResultTask; every failure is posted as an ErrorResultTask instead. The callback field is
 * read when the posted task runs, not when run starts, so a callback set in between is still used.
 * If it is null at that moment, the result is dropped.
 */
package com.live.widget;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

import com.live.util.XmlCallback;
import com.live.util.live.HttpFetcher;

/**
 * Fetches the list and hands an unparsed pull parser to the callback. Results go through
 * MironoTVScrollLayout.sharedHandler, so the callback runs on that handler's thread.
 */
public class GoLiveLoader
        implements Runnable
{
    final MironoTVScrollLayout scrollLayout;
  XmlCallback callback;
  private String xmlData;

  public GoLiveLoader(MironoTVScrollLayout scrollLayout)
  {
      this.scrollLayout = scrollLayout;
      callback = null;
  }

  public void setCallback(XmlCallback callback)
  {
    this.callback = callback;
  }

  private boolean fetchList()
  {
      String url = "http://interfacepay.mirono.com/itv/pay.php?spid=YOUR_SPID&epgid=100106&ctype=3&column=LB_recommenended&uid=YOUR_UID&oemid=YOUR_OEMID&hid=YOUR_HID";
      String value = HttpFetcher.fetchText(url);

      // An empty reply counts as a failure and leaves any earlier xmlData in place.
      if (value.length() > 0)
      {
          xmlData = value;
          return true;
      }

      return false;
  }

  @Override
  public void run()
  {
      if (!fetchList())
      {
          MironoTVScrollLayout.sharedHandler.post(new ErrorResultTask(this, "Read GoLive list failed."));
      }
      else
      {
          XmlPullParser xmlParser = Xml.newPullParser();

          try
          {
              // setInput can throw an XmlPullParserException; the catch below passes its message,
              // which may be null, on to onText.
              xmlParser.setInput(new ByteArrayInputStream(xmlData.getBytes()), "UTF-8");
              MironoTVScrollLayout.sharedHandler.post(new XmlResultTask(this, xmlParser));
          }
          catch (Exception e)
          {
              String msg = e.getMessage();
              MironoTVScrollLayout.sharedHandler.post(new ErrorResultTask(this, msg));
          }
      }
  }
}
