package com.privinor.util.live;

import com.privinor.util.HttpUtil;
import com.privinor.util.MD5Util;

public class taobao extends liveBase
{
  public boolean isFactory(String url)
  {
    return url.startsWith("wasu_p2p://");
  }

  public boolean parser(String url)
  {
    String id = url.substring(11);
    long seconds = System.currentTimeMillis() / 1000L;

    String sign = MD5Util.getMD5String("tm=" + seconds + "id=" + id);

    this.m_url = HttpUtil.getString(GetServer() + "live/taobao.php?tm=" + seconds + "&id=" + id + "&key=" + sign, 30000);
    return !this.m_url.isEmpty();
  }
}
