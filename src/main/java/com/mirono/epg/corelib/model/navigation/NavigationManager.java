/*
 * A process-wide singleton that loads navigation category lists. Each load first uses a stored XML
 * copy through XMLHelper, saving one from the built URL if none exists, and parses it with
 * FilmClassInfoParser. When the stored copy gives no entries, it parses straight from the URL. The
 * main-page list is cached in mainNavItems; other lists are looked up by a caller key and are not
 * kept in memory. URLs are the pay-list address from AuthManager plus flags taken from
 * LevelManager's listener.
 */
package com.mirono.epg.corelib.model.navigation;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.epg.ap.UrlList;
import com.mirono.epg.corelib.model.xml.XMLHelper;
import com.mirono.tvutils.LogUtil;

import java.io.InputStream;

public class NavigationManager {

	public final static String TV = "tv";
	public final static String RANK = "rank";
	public final static String ANLIZILIAO = "anliziliao";
	public final static String ANLI = "anli";
	public final static String TOPIC = "topic";
	public final static String TOPIC_SANSHENG = "topic_sansheng";
	public final static String TOPIC_ANLI = "topic_anli";
	public final static String SANSHENG = "sansheng";
	public final static String FK = "4k";
	public final static String LIFE = "life";
	public final static String THREEDIMENSIONS = "3D";
	public final static String ZY = "zy";
	public final static String BLANK = "blank";
	public final static String YANBAO = "yanbao";
	public final static String KARAOKE = "karaoke";

	/**
	 * Created eagerly when the class loads, so GetInstance never returns null.
	 */
	private static NavigationManager instance = new NavigationManager();
	/**
	 * Reused only while it holds at least one entry; a null or empty result is retried on the next
	 * call.
	 */
	private FilmClassInfo mainNavItems = null;

	private NavigationManager() {

	}

	public static NavigationManager GetInstance() {
		return instance;
	}

	/**
	 * 获取导航栏目
	 */
	private FilmClassInfo getListFromUrl(String url) {
		// Any exception from fetching or parsing is logged and swallowed, so callers get null.
		FilmClassInfo list = null;
		try {
			FilmClassInfoParser sp = new FilmClassInfoParser();
			sp.setUrl(url);
			list = sp.getInfo();
		} catch (Exception e) {
			LogUtil.d("NavigationManager-->getListFromUrl-->Exception");
		}
		return list;
	}
	
	private FilmClassInfo getListFromInputStream(InputStream is) {
		// Same as getListFromUrl but parses an already opened stream.
		FilmClassInfo list = null;
		try {
			FilmClassInfoParser sp = new FilmClassInfoParser();
			sp.setInputStream(is);
			list = sp.getInfo();
		} catch (Exception e) {
			LogUtil.d("NavigationManager-->getListFromInputStream-->Exception");
		}
		return list;
	}

	/**
	 * 描述 获取主页的导航栏目 Method name getMainCategoryList
	 */
	public FilmClassInfo getMainCategoryList() {
		// A cache hit needs a non-null result with a non-empty list; anything else reloads.
		if (mainNavItems != null
				&& mainNavItems.getFilmList() != null
				&& mainNavItems.getFilmList().size() > 0) {
			return mainNavItems;
		} else {
			XMLHelper helper = new XMLHelper();
			if (!helper.checkMainCategoryExists()) {
				// Saving happens only when no stored copy exists, so this method does not refresh
				// an existing one.
				helper.saveMainCategory(getMainCategoryListUrl());
			}
			InputStream is = helper.getMainCategory();
			if (is != null) {
				try {
					mainNavItems = getListFromInputStream(is);
					if (mainNavItems != null
							&& mainNavItems.getFilmList() != null
							&& mainNavItems.getFilmList().size() > 0) {
						return mainNavItems;
					}
				} catch (Exception e) {
					LogUtil.d("NavigationManager-->getMainCategoryListFromInputStream-->Exception");
				}
			}
			// This network result is cached even when it is null or empty, and such a value is
			// replaced on the next call by the check above.
			mainNavItems = getListFromUrl(getMainCategoryListUrl());
			return mainNavItems;
		}
	}

	/**
	 * 描述 获取主页的导航栏目的url
	 * 
	 * Method name getMainCategoryListUrl
	 */
	public String getMainCategoryListUrl() {
		// If getPayListUrl returns P, the base is P&ctype=2&nopage=1. Without 3D support and at
		// the children level, it becomes P&ctype=2&nopage=1&is3d=0&level=1. An empty P yields a
		// URL that starts with &ctype=2.
		StringBuilder mainCategoryListUrl = new StringBuilder(getPayListUrl())
				.append("&ctype=2&nopage=1");
		// With no listener registered, no 3D or level flags are added.
		if (LevelManager.GetInstance().getLevelManagerListener() != null) {
			if (!LevelManager.GetInstance().getLevelManagerListener()
					.getSupport3D()) {
				mainCategoryListUrl.append("&is3d=0");
			}
			if (LevelManager.GetInstance().getLevelManagerListener()
					.getLevel() == Level.LEVEL_CHILDREN) {
				mainCategoryListUrl.append("&level=1");
			}
		}
		LogUtil.d("NavigationManager-->getMainCategoryList-->url-->"
				+ mainCategoryListUrl.toString());
		return mainCategoryListUrl.toString();
	}

	/**
	 * 描述 根据url获取导航栏目
	 */
	public FilmClassInfo getCategoryListByUrl(String key, String url) {
		XMLHelper helper = new XMLHelper();
		// The store and the network fallback below both use getCategoryListUrl.
		if (!helper.checkCategoryExists(key)) {
			helper.saveCategory(key, getCategoryListUrl(url));
		}
		InputStream is = helper.getCategory(key);
		if (is != null) {
			try {
				// A null or empty stored result falls through to the network request below.
				FilmClassInfo list = getListFromInputStream(is);
				if (list != null && list.getFilmList() != null
						&& list.getFilmList().size() > 0) {
					return list;
				}
			} catch (Exception e) {
				LogUtil.d("NavigationManager-->getCategoryListByUrl-->Exception");
			}
		}

		return getListFromUrl(getCategoryListUrl(url));
	}

	/**
	 * 描述 获取导航栏目的url
	 * 
	 * Method name getCategoryListUrl
	 */
	public String getCategoryListUrl(String categoryUrl) {
		String jointUrl = "";
		// A null category URL yields an empty string, which getCategoryListByUrl still passes to
		// the store and the network request.
		if (categoryUrl == null) {
			return jointUrl;
		} else {
			StringBuilder firstUrl = new StringBuilder(categoryUrl)
					.append("&nopage=1");
			if (LevelManager.GetInstance().getLevelManagerListener() != null) {
				if (LevelManager.GetInstance().getLevelManagerListener()
						.getLevel() == Level.LEVEL_CHILDREN) {
					// Unlike the main list, no is3d flag is added here, only the children level
					// flag.
					firstUrl.append("&level=1");
				}
			}
			LogUtil.d("NavigationManager-->getCategoryListByUrl-->"
					+ firstUrl.toString());
			return firstUrl.toString();
		}
	}

	/**
	 * 描述 获取paylist的url
	 * 
	 * Method name getPayListUrl
	 */
	private String getPayListUrl() {
		// Falls back to an empty string when authentication has not supplied a UrlList.
		UrlList urlList = AuthManager.GetInstance().getUrlList();
		if (urlList != null) {
			return urlList.getPayList();
		} else {
			return "";
		}
	}
}
