package com.privinor.util.live;

import android.content.Context;
import android.util.Log;

import com.privinor.activity.MainActivity;
import com.privinor.util.COM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class letvProxy extends liveBase
{
  private static COM m_com = null;
  private static int m_proxyPort = 18080;

  public static boolean InitCom(Context ctx)
  {
    m_com = COM.GetInstand(ctx);
    if (m_com == null)
      return false;
    return true;
  }

  /**
   * Makes one request with a fixed user agent and returns the Location header only for status 302;
   * any other status, or a caught error, gives "".
   */
  private String GetJump302Url(String url)
  {

    LHttp http = new LHttp(url, false);
    try
    {
      http.SetUserAgent("AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)");
      http.Get(false);
      if (http.getState() == 302)
        return http.GetLocation();
    }
    catch (ClientProtocolException ex) {
        ex.printStackTrace();
    }
    catch (IOException ex) {
        ex.printStackTrace();
    }
    catch (IllegalArgumentException ex) {
        ex.printStackTrace();
    }

    return "";
  }

  /**
   * Accepts every URL.
   */
  public boolean isFactory(String url)
  {
    return true;
  }

  /**
   * Returns "" when encoding throws.
   */
  public static String getEncodeUrl(String url)  {
        String newUrl ="";
        try {
            newUrl = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newUrl;
    }

  public boolean parser(String url, String agent)
  {
    boolean ok = true;
    Log.e("proxy", "agent =" + agent + "  proxy url:" + url);
    int index = url.indexOf("privinor");
    if (index == -1)
    {
      this.m_url = url;
    }
    else
    {
      WHBCProxy proxy = WHBCProxy.GetInstand();
      if (liveManager.IsRKBorad)
      {
        proxy.SetUrl(url);
        proxy.SetUserAgent(agent);

        this.m_url = ("http://127.0.0.1:" + proxy.GetPort() + "/apple/playlist.m3u8?hash=" + "EAFFF889" + 'A' + "00O0O0" + "A");
      }
      else
      {
        CacheLoading loading = new CacheLoading(m_com.GetCode(), url);
        loading.SetUserAgent(agent);
        if (!loading.CheckStream())
        {
          proxy.RemovePlayer(loading);
          ok = false;
        }
        else {
          loading.StartLoading();
          proxy.PushPlayer(loading.GetHash(), loading);
          this.m_url = ("http://127.0.0.1:" + proxy.GetPort() + "/apple/?hash=" + loading.GetHash());
          // liveManager.m_curUrl holds the URL of the latest request; if it has moved on while
          // this stream loaded, the stream is dropped and false is returned.
          if (!loading.GetUrl().equals(liveManager.m_curUrl)) {
            proxy.RemovePlayer(loading.GetHash());
            ok = false;
          }
          else {
              MainActivity.m_cacheLoading = loading;
          }
        }
      }
    }
    return ok;
  }
}
