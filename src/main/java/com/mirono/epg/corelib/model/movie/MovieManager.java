/*
 * Builds request URLs from the server address list held by AuthManager and passes them to the XML
 * parsers to fetch film lists, topic lists, prices and details. The two recommendation lists are
 * looked up in three steps: the in-memory field, then the copy kept by XMLHelper (saved from the
 * URL first if missing), then a direct download from the URL. Paged movie lists also try
 * XMLHelper's stored copy before the network. Most fetch methods catch any exception, log it and
 * return null, so callers must handle null. Most URL builders return null when AuthManager has no
 * UrlList, and most append "&level=1" when the level listener reports the children level.
 */
package com.mirono.epg.corelib.model.movie;

import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.epg.ap.UrlList;
import com.mirono.epg.corelib.model.cache.LocalCacheManager;
import com.mirono.epg.corelib.model.movie.FilmPriceParser.FilmPrice;
import com.mirono.epg.corelib.model.navigation.FilmClassAndPageInfo;
import com.mirono.epg.corelib.model.navigation.FilmClassInfoParser;
import com.mirono.epg.corelib.model.xml.XMLHelper;
import com.mirono.tvutils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MovieManager {

    /**
     * Created eagerly when the class loads; the private constructor leaves GetInstance as the only
     * way to get an instance, so the recommendation fields below are shared by all callers.
     */
    private static MovieManager instance = new MovieManager();

    /**
     * Kept for the life of the singleton, but only a non-empty list counts as cached; null or
     * empty makes the next call fetch again.
     */
    private List recommendItems1 = null;// 推荐专区上
    private List recommendItems2 = null;// 推荐专区下

    public static final String TOPIC = "1";
    public static final String TOPIC_HOR = "topic_hor";
    public static final String TOPIC_VER = "topic_ver";

    
    public static final String CHANNEL_MTYPE_DIANSHIJU = "1";//电视剧
    public static final String CHANNEL_MTYPE_DONGMAN = "6";//动漫
    public static final String CHANNEL_MTYPE_ZY = "7";//综艺
    public static final String CHANNEL_MTYPE_LIVE = "9";//直播
    public static final String CHANNEL_MTYPE_JILUPIAN = "10";//记录片
    public static final String CHANNEL_MTYPE_ANLI = "23";//案例
    public static final String CHANNEL_MTYPE_ZHENGQUAN = "24";//政圈
    public static final String CHANNEL_MTYPE_ZHENGQUAN_MOVIE = "25";//政圈精选
    public static final String CHANNEL_MTYPE_ANLIZILIAO = "26";//案例资料
    
    public static MovieManager GetInstance() {
	return instance;
    }

    private MovieManager() {
    }


	/**
	 * 从XML文档中解析出影片相关信息
	 */
	private List getFilmListFromInputStream(InputStream in)
			throws IOException, XmlPullParserException {
		// Parse exceptions propagate to the caller, which decides whether to fall back to the
		// network.
		FilmParser fp = new FilmParser();
		fp.setInputStream(in);
		return fp.getList();
	}

	/**
	 * Any exception from building or running the parser is logged and null is returned.
	 */
	private List getFilmListFromUrl(String url) {
		List list = null;
		try {
			FilmParser fp = new FilmParser();
			fp.setUrl(url);
			list = fp.getList();
		} catch (Exception e) {
			LogUtil.d("NavigationManager-->getFilmListFromUrl-->Exception");
			LogUtil.d(e.toString());
		}
		return list;
	}

	/**
	 * 从XML文档中解析出影片相关信息和分页信息
	 */
	private FilmAndPageInfo getFilmAndPageInfoListFromInputStream(
			InputStream in) throws IOException, XmlPullParserException {
		FilmParser fp = new FilmParser();
		fp.setInputStream(in);
		return fp.getFilmAndPageInfo();
	}

	private FilmAndPageInfo getFilmAndPageInfoListFromUrl(String url) {
		FilmAndPageInfo list = null;
		try {
			FilmParser fp = new FilmParser();
			fp.setUrl(url);
			list = fp.getFilmAndPageInfo();
		} catch (Exception e) {
			LogUtil.d("NavigationManager-->getFilmAndPageInfoListFromUrl-->Exception");
			LogUtil.d(e.toString());
		}
		return list;
	}

	public List getRecommendMovies() {

		// A non-empty list from an earlier call is returned without touching storage or the
		// network.
		if (recommendItems1 != null && recommendItems1.size() > 0) {
			return recommendItems1;
		}

		XMLHelper xmlHelper = new XMLHelper();
		// When XMLHelper holds no stored copy, one is saved from the recommend URL first so that
		// the read below can find it.
		if (!xmlHelper.checkRecommendMovie1Exists()) {
			xmlHelper.saveRecommendMovie1(getRecommnd1Url());
		}

		InputStream in = xmlHelper.getRecommendMovie1();
		if (in != null) {
			try {
				recommendItems1 = getFilmListFromInputStream(in);
				// A parse that yields an empty list falls through to the direct download below
				// instead of being returned.
				if (recommendItems1 != null && recommendItems1.size() > 0) {
					return recommendItems1;
				}
			} catch (Exception e) {
				LogUtil.d("MovieManager-->getRecommendMovies-->Exception");
				LogUtil.d(e.toString());
			}

		}

		// Last resort; the result is stored even when null or empty, so a later call goes through
		// the whole lookup again.
		recommendItems1 = getFilmListFromUrl(getRecommnd1Url());
		return recommendItems1;
	}

	/**
	 * Same three-step lookup as getRecommendMovies, but using XMLHelper's second slot and
	 * getRecommnd2Url for the lower recommend area.
	 */
	public List getMironoRecommenendedBottom() {
		if (recommendItems2 != null && recommendItems2.size() > 0) {
			return recommendItems2;
		}

		XMLHelper xmlHelper = new XMLHelper();

		if (!xmlHelper.checkRecommendMovie2Exists()) {
			xmlHelper.saveRecommendMovie2(getRecommnd2Url());
		}

		InputStream in = xmlHelper.getRecommendMovie2();
		if (in != null) {
			try {
				recommendItems2 = getFilmListFromInputStream(in);
				if (recommendItems2 != null && recommendItems2.size() > 0) {
					return recommendItems2;
				}
			} catch (Exception e) {
				LogUtil.d("MovieManager-->getMironoRecommenendedBottom-->Exception");
				LogUtil.d(e.toString());
			}

		}

		recommendItems2 = getFilmListFromUrl(getRecommnd2Url());
		return recommendItems2;
	}

    /**
     * Fetches the film ranking with pageSize rows; any failure, including a URL that could not be
     * built, ends in a logged exception and null.
     */
    public List getTopRankFilm(int pageSize) {

	List list = null;

	String url = getTopRankFilmUrl(pageSize);
	try {
	    FilmParser fp = new FilmParser();
	    fp.setUrl(url);
	    list = fp.getList();
	} catch (Exception e) {
	    LogUtil.d("MovieManager-->getTopRankFilm-->Exception");
	    LogUtil.d(e.toString());
	}
	return list;
    }

    public List getTopRankDSJ(int pageSize) {
        List list = null;
        String url = getTopRankDSJUrl(pageSize);
        try {
            FilmParser fp = new FilmParser();
            fp.setUrl(url);
            list = fp.getList();
        } catch (Exception e) {
            LogUtil.d("MovieManager-->getTopRankDSJ-->Exception");
            LogUtil.d(e.toString());
        }
        return list;
    }

    /**
     * Returns one page of the topic list parsed as film classes plus paging info, or null on any
     * failure.
     */
    public FilmClassAndPageInfo getTopicList(int curPageIndex, int pageSize) {
        FilmClassAndPageInfo list = null;

        String url = getTopicListUrl(curPageIndex, pageSize);

        try {
            FilmClassInfoParser fp = new FilmClassInfoParser();
            fp.setUrl(url);
            list = fp.getFilmClassAndPageInfo();
        } catch (Exception e) {
            LogUtil.d("MovieManager-->getTopicList-->Exception");
            LogUtil.d(e.toString());
        }
        return list;
    }
    
    public FilmClassAndPageInfo getTopicAnliList(int curPageIndex, int pageSize) {
        FilmClassAndPageInfo list = null;

        String url = getTopicAnliListUrl(curPageIndex, pageSize);

        try {
            FilmClassInfoParser fp = new FilmClassInfoParser();
            fp.setUrl(url);
            list = fp.getFilmClassAndPageInfo();
        } catch (Exception e) {
            LogUtil.d("MovieManager-->getTopicAnliList-->Exception");
            LogUtil.d(e.toString());
        }
        return list;
    }

	public FilmClassAndPageInfo getTopicSanshengList(int curPageIndex, int pageSize) {
	FilmClassAndPageInfo list = null;
	
	String url = getTopicSanshengListUrl(curPageIndex, pageSize);
	
	try {
		FilmClassInfoParser fp = new FilmClassInfoParser();
		fp.setUrl(url);
		list = fp.getFilmClassAndPageInfo();
	} catch (Exception e) {
		LogUtil.d("MovieManager-->getTopicSanshengList-->Exception");
		LogUtil.d(e.toString());
	}
	return list;
}
    
    /**
     * url is a topic base URL; getFilmOfTopicUrl appends page, pagesize and, for the children
     * level, level=1 before parsing.
     */
    public FilmAndPageInfo getFilmsOfTopic(String url, int curPageIndex, int pageSize) {
	FilmAndPageInfo list = null;
	String url_ = getFilmOfTopicUrl(url, curPageIndex, pageSize);
	try {
	    FilmParser fp = new FilmParser();
	    fp.setUrl(url_);
	    list = fp.getFilmAndPageInfo();
	} catch (Exception e) {
	    LogUtil.d("MovieManager-->getTopicList-->Exception");
	    LogUtil.d(e.toString());
	}
	return list;
    }

    /**
     * Example: id "12", page 1, size 20 gives payList + "&ctype=3&column=12&page=1&pagesize=20",
     * plus "&level=1" at the children level.
     */
    public FilmAndPageInfo getFilmsOfTopicFromID(String id, int curPageIndex, int pageSize) {
	return getFilmsOfTopic(getFilmOfTopicUrlFromId(id), curPageIndex, pageSize);
    }


    /**
     * The stored copy is looked up by filterPath and startindex; startindex is later sent as the
     * page number, not as an item offset.
     */
    public FilmAndPageInfo getMovies(String filterPath, String moviesUrl,
	    int startindex, int pagesize) {

	XMLHelper xmlHelper = new XMLHelper();

	InputStream cached = xmlHelper.getMovies(filterPath, startindex);
	if (cached != null) {
	    FilmAndPageInfo items;
	    try {
		items = getFilmAndPageInfoListFromInputStream(cached);
		// A stored page counts only if it has a non-empty film list; otherwise the network is
		// used.
		if (items != null && items.getFilmList() != null
			&& items.getFilmList().size() > 0) {
		    return items;
		}
	    } catch (Exception e) {
		LogUtil.d("MovieManager-->getMovies-->Exception");
		LogUtil.d(e.toString());
	    } finally {
		try {
		    cached.close();
		} catch (IOException e) {
		    LogUtil.d(e.toString());
		}
	    }
	}

	// Example: moviesUrl "X?a=1", serial S, startindex 2, pagesize 10 gives
	// "X?a=1&time=S&page=2&pagesize=10".
	FilmAndPageInfo items = getFilmAndPageInfoListFromUrl(getCurrentPageUrl(
			moviesUrl + "&time="+LocalCacheManager.GetInstance().getLocalProgramSerial(),
			startindex, pagesize));

	return items;
    }

    /**
     * Each entry must be a Film, because of the casts. Returns prices in the order of entries; an
     * entry whose mid has no price record adds nothing, so the result can be shorter than entries.
     */
    public List getMoviesListForPrice(List entries) {
	String url;
	try {
	    url = getMoviePriceUrl(entries);
	    LogUtil.d("MovieManager-->getMoviesListForPrice-->url-->"+url);
	    FilmPriceParser pp = new FilmPriceParser();
	    pp.setUrl(url);

	    List<FilmPrice> filmPrices = pp.getList();

	    if (filmPrices != null && filmPrices.size() > 0) {
		List<String> currentPageFilmPrices = new ArrayList<String>();
		for (int i = 0; i < entries.size(); i++) {
		    // Only the first price record with a matching mid is used for each entry.
		    for (int j = 0; j < filmPrices.size(); j++) {
			if (((Film) entries.get(i)).getMid().equals(filmPrices.get(j).mid)) {
			    currentPageFilmPrices.add(filmPrices.get(j).price);
			    break;
			}
		    }
		}

		return currentPageFilmPrices;
	    }

	} catch (Exception e) {
	    LogUtil.d("MovieManager-->getMoviesListForPrice-->Exception");
	    LogUtil.d(e.toString());
	}
	// Reached when the URL cannot be built, no prices came back, or anything threw.
	return null;
    }

    public Detail getDetailFromSrcUrl(String url) {
	String detailUrl = getDetailUrlFromUrl(url);
	LogUtil.d("getDetailFromSrcUrl---Url----------->"
		+ detailUrl);

	return getDetail(detailUrl);
    }

    public Detail getDetailFromMid(String mid) {

	String url = getDetailUrlFromMid(mid);
	LogUtil.d("getDetailFromMid---Url----------->"
		+ url);
	return getDetail(url);
    }

    public ContentInfo getContentInfo(String url, String mid) {
	ContentInfo info = null;
	try {
	    ContentInfoParser ciParser = new ContentInfoParser();
	    LogUtil.d("getContentInfo---Url----------->"
		    + url + mid);
	    ciParser.setUrl(url + mid);
	    info = ciParser.getInfo();
	} catch (Exception e) {
	    LogUtil.d("MovieManager-->getContentInfo-->Exception");
	    LogUtil.d(e.toString());
	}
	return info;
    }

    /**
     * The parser's getDetail is consulted once to test the result and again to take it; when the
     * first result is null, the URL is set again and one more attempt is made, whose result is
     * returned even if null.
     */
    private Detail getDetail(String url) {
	Detail detail = null;
	try {

	    DetailParser parser = new DetailParser();

	    parser.setUrl(url);
	    if (parser.getDetail() != null) {
		detail = parser.getDetail();
	    } else {
		// 第一次解析失败时重试一次
		parser.setUrl(url);
		detail = parser.getDetail();
	    }
	} catch (Exception e) {
	    LogUtil.d("MovieManager-->getDetail-->Exception");
	    LogUtil.d(e.toString());
	}
	return detail;
    }

    /**
     * Returns the given URL unchanged.
     */
    private String getDetailUrlFromUrl(String url) {

	String detailUrl = url;
	return detailUrl;
    }

    /**
     * Example: mid "m1" gives payList + "&ctype=4&filmmid=m1"; null when no UrlList is available.
     */
    public String getDetailUrlFromMid(String mid) {
	String detailUrl = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null) {
	    detailUrl = null;
	} else {

	    detailUrl = urls.getPayList();

	    detailUrl += "&ctype=4&filmmid=" + mid;
	}

	return detailUrl;
    }

    /**
     * movielist is the JSON object from getMovielist, written into the URL through its string
     * form.
     */
    private String getMoviePriceUrl(List entries) {

	 UrlList urls=AuthManager.GetInstance().getUrlList();
	 if(urls==null)
		return null;

 	return urls.getAccount()+ "&action=movieprice&responseformat=xml&movielist="
	+ getMovielist(entries);
    }

    /**
     * Builds an object keyed by each film's mid, each value holding that film's mtype;
     * JSONObject.put replaces earlier values, so a duplicate mid keeps only its last mtype.
     */
    private JSONObject getMovielist(List entries) {
	try {
	    JSONObject bookingJSON = new JSONObject();
	    int c = entries.size();
	    for (int i = 0; i < c; i++) {
		JSONObject tempJSON = new JSONObject();
		tempJSON.put("mtype", ((Film) entries.get(i)).getMType());
		bookingJSON.put(((Film) entries.get(i)).getMid(), tempJSON);
	    }

	    return bookingJSON;
	} catch (JSONException e) {
	    // Rethrown unchecked; in getMoviesListForPrice this is caught by the general catch and
	    // ends in null.
	    throw new RuntimeException(e);
	}
    }

    /**
     * Null or empty url gives "" rather than null. Example: "X?a=1", 3, 20 gives
     * "X?a=1&page=3&pagesize=20".
     */
    public String getCurrentPageUrl(String url, int curPageIndex, int pageSize) {
	StringBuilder urlBuilder = new StringBuilder();
	if (url == null || "".equals(url))
	    return "";

	urlBuilder.append(url)
		.append("&page=").append(curPageIndex)
		.append("&pagesize=").append(pageSize);

	return urlBuilder.toString();
    }

    public String getRecommnd1Url() {
	String recommnd1Url = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	// Null when no UrlList exists or its recommend address is empty, so getRecommendMovies has no
	// usable URL in that case.
	if (urls == null || TextUtils.isEmpty(urls.getRecommend())) {
	    recommnd1Url = null;
	} else {
	    StringBuilder urlBuilder = new StringBuilder(urls.getRecommend());

	    // Children level adds "&level=1", which comes before the time parameter.
	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }

	    // The local program serial goes in as the time parameter; the same URL is used both to
	    // save XMLHelper's copy and for direct downloads.
	    urlBuilder.append("&time="+LocalCacheManager.GetInstance().getLocalProgramSerial());
	    LogUtil.d("MovieManager-->getRecommnd1Url-->" + urlBuilder.toString());
	    recommnd1Url = urlBuilder.toString();
	}
	return recommnd1Url;
    }

    public String getRecommnd2Url() {
	String recommnd2Url = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null
		|| TextUtils.isEmpty(urls.getMironoRecommenendedBottom())) {
	    recommnd2Url = null;
	} else {
	    StringBuilder urlBuilder = new StringBuilder(urls.getMironoRecommenendedBottom());

	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }
	    // The lower recommend area always asks for 10 items.
	    urlBuilder.append("&pagesize=10");
	    urlBuilder.append("&time="+LocalCacheManager.GetInstance().getLocalProgramSerial());
	    LogUtil.d("MovieManager-->getRecommnd2Url-->" + urlBuilder.toString());
	    recommnd2Url = urlBuilder.toString();
	}

	return recommnd2Url;
    }

    public String getTopicListUrl(int curPageIndex, int pageSize) {
	String topicListUrl = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null) {
	    topicListUrl = null;
	} else {
	    // Parameter order is page, pagesize, then level=1 for the children level.
	    StringBuilder urlBuilder = new StringBuilder(
		    urls.getTopic());
	    urlBuilder.append("&page=").append(curPageIndex).append("&pagesize=").append(pageSize);

	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }
	    LogUtil.d("MovieManager-->getTopicListUrl-->"
		    + urlBuilder.toString());
	    topicListUrl = urlBuilder.toString();
	}

	return topicListUrl;
    }
    
    /**
     * Same construction as getTopicListUrl, starting from the topic address returned by
     * getTopicAnli.
     */
    public String getTopicAnliListUrl(int curPageIndex, int pageSize) {
	String topicListUrl = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null) {
	    topicListUrl = null;
	} else {
	    StringBuilder urlBuilder = new StringBuilder(
		    urls.getTopicAnli());
	    urlBuilder.append("&page=").append(curPageIndex).append("&pagesize=").append(pageSize);

	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }
	    LogUtil.d("MovieManager-->getTopicAnliListUrl-->"
		    + urlBuilder.toString());
	    topicListUrl = urlBuilder.toString();
	}

	return topicListUrl;
    }
    
	/**
	 * Same construction as getTopicListUrl, starting from the topic address returned by
	 * getTopicSansheng.
	 */
	public String getTopicSanshengListUrl(int curPageIndex, int pageSize) {
		String topicListUrl = null;
		UrlList urls = AuthManager.GetInstance().getUrlList();
		if (urls == null) {
			topicListUrl = null;
		} else {
			StringBuilder urlBuilder = new StringBuilder(urls.getTopicSansheng());
			urlBuilder.append("&page=").append(curPageIndex).append("&pagesize=").append(pageSize);

			if (LevelManager.GetInstance().getLevelManagerListener() != null
					&& LevelManager.GetInstance().getLevelManagerListener().getLevel() == Level.LEVEL_CHILDREN) {
				urlBuilder.append("&level=1");
			}
			LogUtil.d("MovieManager-->getTopicSanshengListUrl-->" + urlBuilder.toString());
			topicListUrl = urlBuilder.toString();
		}

		return topicListUrl;
	}

    
    public String getFilmOfTopicUrl(String url, int curPageIndex, int pageSize) {

	// No UrlList check here; url must not be null, since StringBuilder(null) throws
	// NullPointerException.
	StringBuilder urlBuilder = new StringBuilder(url);
	urlBuilder.append("&page=").append(curPageIndex).append("&pagesize=").append(pageSize);

	if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	}
	LogUtil.d("MovieManager-->getFilmOfTopicUrl-->"
		+ urlBuilder.toString());
	return urlBuilder.toString();
    }

  /**
   * rows is sent only as pagesize; no page parameter is added, so the request always covers the
   * first rows entries.
   */
  public String getTopRankDSJUrl(int rows) {

	String url = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null) {
	    url = null;
	} else {
	    StringBuilder urlBuilder = new StringBuilder(urls.getRankTeleplay());
	    urlBuilder.append("&pagesize=").append(rows);

	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }
	    LogUtil.d("getTopRankDSJUrl---Url----------->"
		    + urlBuilder.toString());

	    url = urlBuilder.toString();
	}
	return url;
    }

    /**
     * Same construction as getTopRankDSJUrl, starting from the film ranking address.
     */
    public String getTopRankFilmUrl(int rows) {

	String url = null;
	UrlList urls = AuthManager.GetInstance().getUrlList();
	if (urls == null) {
	    url = null;
	} else {
	    StringBuilder urlBuilder = new StringBuilder(urls.getRankFilm());
	    urlBuilder.append("&pagesize=");
	    urlBuilder.append(rows);

	    if (LevelManager.GetInstance().getLevelManagerListener() != null
		    && LevelManager.GetInstance().getLevelManagerListener()
			    .getLevel() == Level.LEVEL_CHILDREN) {
		urlBuilder.append("&level=1");
	    }
	    LogUtil.d("getTopRankFilmUrl---Url----------->" + urlBuilder.toString());

	    url = urlBuilder.toString();
	}
	return url;
    }
    
    public String getFilmOfTopicUrlFromId(String id) {
    	UrlList urls = AuthManager.GetInstance().getUrlList();
    	String url;
		if (urls == null) {
			// Returns "" rather than null when no UrlList is available, and never adds level=1.
			url = "";
		} else {
			StringBuilder urlBuilder = new StringBuilder(urls.getPayList());
			urlBuilder.append("&ctype=3&column=");

			urlBuilder.append(id);
			LogUtil.d("MovieManager-->getFilmOfTopicUrlFromId-->" + urlBuilder.toString());
			url = urlBuilder.toString();
		}
		return url;
	}
}
