/*
 * Builds query URLs for the movie search, related-movie, label and channel-listing services and
 * fetches parsed results through one eagerly created shared instance. Each fetch method asks
 * AuthManager for the current UrlList, appends query parameters to one of its base URLs, and
 * passes the result to a parser's setUrl before reading the parsed data. Parental level from
 * LevelManager changes several URLs when the listener reports LEVEL_CHILDREN. Fetch failures
 * inside the try blocks are logged and turn into a null result rather than an exception.
 */
package com.mirono.epg.corelib.model.movie;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.epg.ap.UrlList;
import com.mirono.tvutils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索接口类
 */
public class SearchManager {

	/**
	 * Created at class load, so GetInstance never returns null and needs no locking.
	 */
	private static SearchManager instance = new SearchManager();
	
	private SearchManager(){}
	
	public static SearchManager GetInstance(){
		return instance;
	}
	
	/**
	 * 获取相关的影片列表
	 * @param mid 相关影片的主mid
	 * @param limit 每页的条数
	 * @return
	 */
	public List getRelatedMovies(String mid, int limit) {
		List result = null;
		String relatedMoviesUrl = getRelatedMoviesUrl(mid,limit);
		LogUtil.d("getRelatedMovies---Url----------->"+relatedMoviesUrl);
		MovieInfoParser parser = new MovieInfoParser();
		try {
			// The URL comes from getRelatedMoviesUrl and is passed on unchecked, even when that
			// method returned null.
			parser.setUrl(relatedMoviesUrl);
		
			if (parser.getFilmAndPageInfo() != null) {
				result = parser.getFilmAndPageInfo().getFilmList();
			}
			
		} catch (Exception e) {
			LogUtil.d("SearchManager-->getRelatedMovies-->Exception");
			LogUtil.d(e.toString());
		}
		return result;
	}
	
	/**
	 * 根据类型搜索影片
	 * 
	 * @param keyword
	 *            搜索关键字
	 * @param page
	 *            页码
	 * @param limit
	 *            每页条数
	 * @param searchype
	 *            搜索类型
	 * @param mtype
	 *            影片类型
	 * @return
	 */
	public FilmAndPageInfo search(String keyword, int page, int limit,
			SearchType searchype, String mtype) {
		// Passes null years, which getSearchUrl treats as empty, so no years parameter is added.
		return search(keyword, page, limit, searchype, mtype, null);
	}
	
	/**
	 * 根据cpids搜索影片，cpids作为cpidsInclude参数附加到搜索URL
	 * @param keyword
	 * @param page
	 * @param limit
	 * @param searchype
	 * @param mtype
	 * @param cpids
	 * @return
	 */
	public FilmAndPageInfo searchByCpids(String keyword, int page, int limit, SearchType searchype, String mtype, String cpids){
		// Delegates with null years, so only the mtype, keyword, paging and cpidsInclude filters
		// reach the URL.
		return search(keyword, page, limit, searchype, mtype, null, cpids);
	}
	
	/**
	 * 根据影片类型和影片年份搜索影片（电影）
	 * 
	 * @param keyword
	 *            搜索关键字
	 * @param page
	 *            页码
	 * @param limit
	 *            每页条数
	 * @param searchype
	 *            搜索类型
	 * @param mtype
	 *            影片类型
	 * @param years
	 *            影片上映年份
	 * @return
	 */
	public FilmAndPageInfo search(String keyword, int page, int limit,
			SearchType searchype, String mtype, String years) {
		FilmAndPageInfo filmAndPageInfo = null;
		// Built outside the try, so a null keyword's exception from URLEncoder reaches the caller
		// instead of being logged.
		String searchUrl = getSearchUrl(keyword, page, limit, searchype, mtype, years);
		Log.d("sj", "search --- " +" url ------->>"+searchUrl);
		MovieInfoParser parser = new MovieInfoParser();
		try {
			parser.setUrl(searchUrl);
			
			if (parser.getFilmAndPageInfo() != null) {
				filmAndPageInfo = parser.getFilmAndPageInfo();
			}
			
		} catch (Exception e) {
			LogUtil.d("SearchManager-->search-->Exception");
			LogUtil.d(e.toString()); 
		}
		return filmAndPageInfo;
	}
	
	/**
	 * 根据影片类型、上映年份和cpids搜索影片
	 * @param keyword
	 * @param page
	 * @param limit
	 * @param searchype
	 * @param mtype
	 * @param years
	 * @param cpids
	 * @return
	 */
	public FilmAndPageInfo search(String keyword, int page, int limit, SearchType searchype, String mtype, String years, String cpids) {
		FilmAndPageInfo filmAndPageInfo = null;
		// cpids is appended exactly as given, after all parameters built by getSearchUrl,
		// including the page and limit values.
		String searchUrl = getSearchUrl(keyword, page, limit, searchype, mtype, years) + "&cpidsInclude=" + cpids;
		LogUtil.d("SearchManager-->searchByCpids-->" + searchUrl);
		MovieInfoParser parser = new MovieInfoParser();
		try {
			parser.setUrl(searchUrl);
			if (parser.getFilmAndPageInfo() != null) {
				filmAndPageInfo = parser.getFilmAndPageInfo();
			}
		} catch (Exception e) {
			LogUtil.d("SearchManager-->search-->Exception");
			LogUtil.d(e.toString());
		}
		return filmAndPageInfo;
	}

	/**
	 * 获取影片分类
	 * 
	 * @param cate
	 *            影片分类cate
	 * @return
	 */
	public List getLabelList(String cate) {
		List result = null;
		// With no UrlList available the request is skipped and null is returned.
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null){
			StringBuffer labelUrl = new StringBuffer(
					urlList.getPayList());
			// ctype=102 with cate selects labels by category; getLabelListByMType uses the same
			// ctype with mtype instead.
			labelUrl.append("&ctype=102");
			labelUrl.append("&cate=").append(cate);
			LogUtil.d("getLabelList---Url----------->"+labelUrl.toString());
			LabelParser parser = new LabelParser();
			try {
				parser.setUrl(labelUrl.toString());
				result = parser.getList();
			} catch (Exception e) {
				LogUtil.d("SearchManager-->getLabelList-->Exception");
				LogUtil.d(e.toString()); 
			}
		}
		return result;
	}
	
	/**
	 * 通过影片类型获取标签
	 * @param mtype 影片类型
	 * @return 标签列表
	 */
	public List getLabelListByMType(String mtype){
		List result = null;
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null){
			StringBuffer labelUrl = new StringBuffer(
					urlList.getPayList());
			labelUrl.append("&ctype=102");
			labelUrl.append("&mtype=").append(mtype);
			LogUtil.d("getLabelListByMType---Url----------->"+labelUrl.toString());
			LabelParser parser = new LabelParser();
			try {
				parser.setUrl(labelUrl.toString());
				result = parser.getList();
			} catch (Exception e) {
				LogUtil.d("SearchManager-->getLabelList-->Exception");
				LogUtil.d(e.toString()); 
			}
		}
		return result;
	}

	/**
	 * 频道搜索相关影片
	 * 
	 * @param mtype
	 *            影片类型
	 * @param time
	 *            影片上映年份
	 * @param zone
	 *            影片播出地区
	 * @param style
	 *            影片类型
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页条数
	 * @param sort
	 *            排序类型
	 * @return
	 */
	public FilmAndPageInfo searchMoviesInChannel(String mtype, String time, String zone,
			String style, int page, int pageSize, SortType sort) {
		FilmAndPageInfo filmAndPageInfo = null;
		// Built before the try, so a null zone, time or style fails in getBytes and propagates to
		// the caller.
		String searchMoviesInChannelUrl = getSearchMoviesInChannelUrl(mtype, time, zone, style, page, pageSize, sort);
		// Unlike the search methods, the parser result is returned directly with no null check on
		// getFilmAndPageInfo.
		FilmParser parser = new FilmParser();
		try {
			parser.setUrl(searchMoviesInChannelUrl);
			filmAndPageInfo = parser.getFilmAndPageInfo();
		} catch (Exception e) {
			LogUtil.d("SearchManager-->searchMoviesInChannel-->Exception");
			LogUtil.d(e.toString()); 
		}

		return filmAndPageInfo;
	}
	
	/**
	 * 获取电影Mtype列表
	 */
	public List getMTypeLabel() {
		List result = null;
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null){
			StringBuffer labelUrl = new StringBuffer(
					urlList.getPayList());
			// ctype=105 with the fixed cate movietypeepg lists the movie mtype values rather than
			// labels.
			labelUrl.append("&ctype=105");
			labelUrl.append("&cate=").append("movietypeepg");
			LogUtil.d("getMTypeLabel---Url----------->"+labelUrl.toString());
			MtypeParser parser = new MtypeParser();
			try {
				parser.setUrl(labelUrl.toString());
				result = parser.getList();
			} catch (Exception e) {
				LogUtil.d("SearchManager-->getRelatedMovies-->Exception");
				LogUtil.d(e.toString()); 
			}
		}
		return result;
	}
	
	/**
	 * Returns null when no UrlList exists or its related base URL is empty; otherwise appends
	 * format=1, mid and limit, adding type=2 first for the children level.
	 */
	public String getRelatedMoviesUrl(String mid,int limit){
		String result = null;
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null && !TextUtils.isEmpty(urlList.getRelated())){
			StringBuilder builder = new StringBuilder(urlList.getRelated());
			if (LevelManager.GetInstance().getLevelManagerListener() != null
					&& LevelManager.GetInstance().getLevelManagerListener().getLevel() == Level.LEVEL_CHILDREN) {
				builder.append("&type=2");
			}
			builder.append("&format=1&mid=").append(mid).append("&limit=").append(limit);
			result = builder.toString();
		}
		return result;
	}
	
	/**
	 * 根据影片与影片类型生成搜索URL（电影）
	 * @param keyword
	 * @param page
	 * @param limit
	 * @param searchype
	 * @param mtype
	 * @param years
	 * @return
	 */
	public String getSearchUrl(String keyword, int page, int limit,SearchType searchype, String mtype, String years){
		// Chooses the field by search type: JianPin gives pyacronym, QuanPin gives pyname, All
		// adds no field, and any other value, null included, gives cnname.
		String result = null;
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null){
			StringBuffer relatedUrl = new StringBuffer(
					urlList.getSearchAll());
			if (searchype == SearchType.JianPin) {
				relatedUrl.append("&field=pyacronym");
			} else if (searchype == SearchType.QuanPin) {
				relatedUrl.append("&field=pyname");
			} else if (searchype == SearchType.All) {
				// 全部搜索不指定field
			} else {
				relatedUrl.append("&field=cnname");
			}
			if (!TextUtils.isEmpty(mtype)) {
				relatedUrl.append("&mtype=");
				relatedUrl.append(mtype);
			}
			if (!TextUtils.isEmpty(years)) {
				relatedUrl.append("&years=");
				relatedUrl.append(years);
			}
			// searchtype is sent only when a level listener exists: 3 for the children level, 2
			// for any other level.
			if (LevelManager.GetInstance().getLevelManagerListener() != null) {
				Level level = LevelManager.GetInstance()
						.getLevelManagerListener().getLevel();
				if (level == Level.LEVEL_CHILDREN) {
					relatedUrl.append("&searchtype=3");
				} else {
					relatedUrl.append("&searchtype=2");
				}
			}
			relatedUrl.append("&keyword=");
			try {
				// The keyword is form-encoded, so "a b" becomes "a+b"; a null keyword throws here,
				// and only UnsupportedEncodingException is caught.
				relatedUrl.append(URLEncoder.encode(keyword, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			relatedUrl.append("&pg=");
			relatedUrl.append(page);
			relatedUrl.append("&limit=");
			relatedUrl.append(limit);
			LogUtil.d("getSearchUrl---Url----------->"+relatedUrl.toString());
			result = relatedUrl.toString();
		}
		return result;
	}

	/**
	 * zone, time and style are Base64-encoded and then URL-encoded, so they must be non-null;
	 * mtype is appended raw and may show as the text null.
	 */
	public String getSearchMoviesInChannelUrl(String mtype, String time, String zone,
			String style, int page, int pageSize, SortType sort){
		String result = null;
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if(urlList != null){
			StringBuffer searchUrl = new StringBuffer(
					urlList.getPayList());
			searchUrl.append("&ctype=103");
			searchUrl.append("&typekey=5");

			searchUrl.append("&mtype=").append(mtype);
			searchUrl.append("&zone=").append(
					encodeQueryValue(Base64.encodeToString(zone.getBytes(),Base64.NO_WRAP)));
			searchUrl.append("&time=").append(
					encodeQueryValue(Base64.encodeToString(time.getBytes(),Base64.NO_WRAP)));
			searchUrl.append("&style=").append(
					encodeQueryValue(Base64.encodeToString(style.getBytes(),Base64.NO_WRAP)));
			searchUrl.append("&page=").append(page);
			searchUrl.append("&pagesize=").append(pageSize);
			// Only SortType.Hot gives sort=1; every other value, null included, gives sort=2.
			if (sort == SortType.Hot) {
				searchUrl.append("&sort=1");
			} else {
				searchUrl.append("&sort=2");
			}
			if (LevelManager.GetInstance().getLevelManagerListener() != null) {
				Level level = LevelManager.GetInstance()
						.getLevelManagerListener().getLevel();
				if (level == Level.LEVEL_CHILDREN) {
					// Only the children level adds level=1; other levels and a missing listener
					// add nothing.
					searchUrl.append("&level=1");
				}
			}
			LogUtil.d("searchMoviesInChannel---Url----------->"+searchUrl.toString());
			result = searchUrl.toString();
		}
		return result;
	}

	/**
	 * UTF-8 encoding of one query value; if the charset is reported unsupported, the value is
	 * returned unchanged instead of failing.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
