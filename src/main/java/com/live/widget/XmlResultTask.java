/*
 * Hands the loader's pull parser, with input set but not yet advanced, to the callback's onXml
 * when the posted task runs. A null callback drops the result.
 */
package com.live.widget;

import org.xmlpull.v1.XmlPullParser;

class XmlResultTask
  implements Runnable
{
    final GoLiveLoader loader;
    final XmlPullParser parser;
  XmlResultTask(GoLiveLoader loader, XmlPullParser xmlPullParser)
  {
      this.loader = loader;
      this.parser = xmlPullParser;
  }

  @Override
  public void run()
  {
      if (loader.callback != null)
      {
          loader.callback.onXml(parser);
      }
  }
}
