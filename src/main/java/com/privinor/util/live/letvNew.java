package com.privinor.util.live;

import android.os.RemoteException;
import android.util.Log;

import com.privinor.activity.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class letvNew extends liveBase
{
  boolean isInit = false;
  private long tm = 0L;
  private String key = "";
  private String must = "";

  private boolean init()
  {
    try
    {
      if (!this.isInit)
        this.isInit = true;
    }
    catch (Exception e)
    {
      Log.e("error", Log.getStackTraceString(e));
    }
    return this.isInit;
  }

  public boolean isFactory(String url)
  {
    return url.startsWith("letv2://");
  }

  /**
   * Compiles the first argument as the pattern and matches it over the second; returns group 1 of
   * the last match, or null when nothing matches.
   */
  private String getRegularStr(String src, String reg)
  {
    String result = null;
    Matcher matcher = Pattern.compile(src).matcher(reg);
    while (matcher.find())
      result = matcher.group(1);
    return result;
  }

  /**
   * Caches one "&must=" suffix. The first successful call fetches a JSON object, splits its
   * "recommend" field on commas and picks one entry at random; on failure the cache stays empty,
   * so the next call fetches again.
   */
  private String getLetvInfo()
  {
    String info = "";
    if (this.must.length() != 0)
    {
      info = this.must;
    }
    else
    {
      String json = LHttp.getUrlFromHttp("http://g3.letv.com/r?format=1");
      try
      {
        String recommend = new JSONObject(json).getString("recommend");
        if ((recommend != null) && (recommend.length() > 0))
        {
          String[] parts = recommend.split(",");
          int index = (int)(Math.random() * parts.length);
          this.must = ("&must=" + parts[index]);
          info = this.must;
        }
      }
      catch (Exception localException)
      {
      }
    }
    return info;
  }

  public boolean parser(String url)
  {
    try
    {
        m_url= MainActivity.iRemoteService.getUrl(url.substring(8));
        return true;
    }
    catch (RemoteException ex) {
        ex.printStackTrace();
    }
    catch (Exception ex) {
        ex.printStackTrace();
    }
    return false;
  }
}
