/*
 * Routes each play request to the first parser whose isFactory accepts it and reports the outcome
 * through the listener as UrlParserEvent or UrlParserFailed. Letv and LUrl addresses are parsed on
 * the calling thread. The others, including the fallback for unrecognised URLs, run on a new
 * thread, so their result arrives after parser has already returned true. The static m_curUrl and
 * IsRKBorad are shared with letvProxy.
 */
package com.privinor.util.live;

import android.text.TextUtils;

import com.android.jtsysex.system.TSystem;
import com.privinor.util.LogUtils;

import java.util.ArrayList;

public class liveManager extends liveBase
{
  public static String m_curUrl;
  public static boolean m_isLetvUrl = false;
  public static boolean IsRKBorad = false;
  private hifuntv m_hifuntv = new hifuntv();
  private letv m_letv = new letv();
  private taobao m_taobao = new taobao();
  private forceTV m_force = new forceTV();
  private LUrl m_lurl = new LUrl();
  private letvNew m_letvNew = new letvNew();
  private letvProxy m_proxy = new letvProxy();

  /**
   * Flags a Rockchip board when brand or manufacturer equals "rockchip" ignoring case, or when
   * hardware is exactly "rk30board".
   */
  public liveManager()
  {
    IsRKBorad = (TSystem.getBrand().equalsIgnoreCase("rockchip")) || (TSystem.getManuFacturer().equalsIgnoreCase("rockchip")) || (TSystem.getHardWare().equals("rk30board"));
  }

  private void HifuntvParserEvent(final String url)
  {
    if (!this.m_hifuntv.parser(url))
    {
      m_listener.UrlParserFailed(url);
    }
    else
      m_listener.UrlParserEvent(this.m_hifuntv.GetUrl(), url);
  }

  private void TaobaoParserEvent(final String url) {
    // The server from this manager is passed on so taobao builds its request URL with it.
    this.m_taobao.SetServer(GetServer());
    if (!this.m_taobao.parser(url)) {
      this.m_listener.UrlParserFailed(url);
    } else
      this.m_listener.UrlParserEvent(this.m_taobao.GetUrl(), url);
  }

  private void letvProxyEvent(final String agent, final String url)
  {
    if (!this.m_proxy.parser(url, agent))
    {
        m_listener.UrlParserFailed(url);
    }
    else {
      m_isLetvUrl = true;
      this.m_listener.UrlParserEvent(this.m_proxy.GetUrl(), url);
    }
  }

  /**
   * Index 0 holds the user agent and index 1 the URL; a shorter list throws. m_curUrl is set
   * before dispatch, so letvProxy can tell a stale request from the current one.
   */
  public boolean parser(ArrayList<String> agentUrl)
  {
    boolean ok = false;

    String agent = agentUrl.get(0);
    String url = agentUrl.get(1);

    this.m_url = url;
    m_isLetvUrl = false;
    m_curUrl = this.m_url;

    // Branch order decides which parser wins when more than one would accept a URL.
    if (this.m_letv.isFactory(url)) {
      if (!this.m_letv.parser(url)) {
        m_listener.UrlParserFailed(url);
      }
      else {
        m_isLetvUrl = true;
        m_listener.UrlParserEvent(this.m_letv.GetUrl(), url);
        ok = true;
      }
      return ok;
    }
    else if (this.m_letvNew.isFactory(url)) {
      new Thread() {
          public void run() {
              if (!liveManager.this.m_letvNew.parser(url)) {
                  liveManager.this.m_listener.UrlParserFailed(url);
              } else {
                  liveManager.m_isLetvUrl = true;
                  liveManager.this.m_listener.UrlParserEvent(liveManager.this.m_letvNew.GetUrl(), url);
              }
          }}.start();
    }
    else if (this.m_force.isFactory(url)) {
      new Thread() {
          public void run() {
              if (!liveManager.this.m_force.parser(url)) {
                  liveManager.this.m_listener.UrlParserFailed(url);
              } else
                  liveManager.this.m_listener.UrlParserEvent(liveManager.this.m_force.GetUrl(), url);
          }}.start();
    }
    else if (this.m_hifuntv.isFactory(url)) {
      new Thread() {
          public void run() {
              liveManager.this.HifuntvParserEvent(url);
          }}.start();
    }
    else if (this.m_taobao.isFactory(url)) {
      new Thread() {
          public void run() {
              liveManager.this.TaobaoParserEvent(url);
          }}.start();
    }
    else if (this.m_lurl.isFactory(url)) {
        LogUtils.specialLog("m_lurl.isFactory = "+url);
        if (this.m_lurl.parser(url)) {
            LogUtils.specialLog("m_lurl.isFactory true = "+this.m_lurl.GetUrl());
            this.m_listener.UrlParserEvent(this.m_lurl.GetUrl(), url);
            ok = true;
        } else {
            this.m_listener.UrlParserFailed(url);
            LogUtils.specialLog("m_lurl.isFactory false");
            return ok;
        }
    }else {
      new Thread()
      {

        public void run()
        {
          // Without a user agent the URL is reported as playable unchanged, bypassing letvProxy.
          if(!TextUtils.isEmpty(agent)) {
              liveManager.this.letvProxyEvent(agent, url);
          }else{
              liveManager.this.m_listener.UrlParserEvent(url, url);
          }
        }
      }
      .start();
    }
      // Reached by every threaded branch and by a successful LUrl parse, so true here only means
      // the request was handled or dispatched.
      ok = true;
    return ok;
  }
}
