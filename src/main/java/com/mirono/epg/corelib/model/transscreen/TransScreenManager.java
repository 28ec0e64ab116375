/*
 * Keeps a user's favorites and resume-play history in two places, a local database and the server.
 * Methods that change data run checkSync first. They then start a background thread that sends the
 * matching server request through addQueue, change the local database, and report only the local
 * outcome as a DataResult with code "0" or "1". Local readers also run checkSync and then read the
 * database. The ...FromServer methods instead call the server directly through a parser and return
 * its parsed reply, or null when that throws. addQueue stores any request that fails in a local
 * queue and starts SyncService to resend it.
 */
package com.mirono.epg.corelib.model.transscreen;

import android.content.Intent;
import android.text.TextUtils;

import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.UrlList;
import com.mirono.epg.corelib.model.base.BaseManager;
import com.mirono.epg.corelib.model.movie.Film;
import com.mirono.epg.corelib.model.movie.FilmAndPageInfo;
import com.mirono.tvutils.BaseApplication;
import com.mirono.tvutils.CollectionUtil;
import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;
import com.mirono.tvutils.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TransScreenManager extends BaseManager {

	/**
	 * Eagerly created singleton; the private constructor leaves GetInstance as the only way to
	 * reach it.
	 */
	private static TransScreenManager instance = new TransScreenManager();
	/**
	 * Key in LocalManager storage; the value "1" records that checkSync has already imported the
	 * server lists.
	 */
	private static final String IS_SNYC = "isSnyc";

	private TransScreenManager() {
	}

	public static TransScreenManager GetInstance() {
		return instance;
	}

	/**
	 * Each URL getter returns null when AuthManager has no URL list yet; callers append query
	 * parameters straight onto the result.
	 */
	public String getBaseUrl() {
		UrlList list = AuthManager.GetInstance().getUrlList();
		return list == null ? null : list.getTransScreen();
	}

	public String getResumeUrl() {
		UrlList list = AuthManager.GetInstance().getUrlList();
		return list == null ? null : list.getTransscreenResume();
	}

	public String getFavoriteUrl() {
		UrlList list = AuthManager.GetInstance().getUrlList();
		return list == null ? null : list.getTransscreenFavorite();
	}

	/**
	 * Sends an add-favorite request (ctype=1) on the caller's thread and returns the parsed reply,
	 * or null if the request or parsing throws.
	 */
	public DataResult addFavoriteToServer(String mid, String title,
			String posterUrl) {
		try {
			// If encoding fails, the raw title is sent; mid and posterUrl are appended as given,
			// without encoding.
			title = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// datetime carries the current epoch milliseconds, so repeated requests for the same film
		// still differ.
		String url = getFavoriteUrl()
				+ "&ctype=1" + "&mid=" + mid + "&imgurl=" + posterUrl
				+ "&title=" + title + "&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("addFavorite---Url----------->" + url);
		DataResultNewParser parser = new DataResultNewParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("addFavorite---Exception----------->");
		}
		return null;
	}

	/**
	 * Sends the request; on failure stores it in the local queue and starts
	 * the sync service to retry.
	 */
	public void addQueue(String url, String data) {
		try {
			LogUtil.d(url);
			long id = 0;
			// An empty or null data string selects GET; any other value is POSTed as the body.
			if (TextUtils.isEmpty(data)) {
				if(!NetUtil.doGet(url, 2, 20, 10)){
					LogUtil.d("addQueue -- >fail ");
					// A failed request is stored with its URL and body so it can be replayed
					// later; id stays 0 on success or when the insert returns no positive row id.
					id = DBManager.getInstance().addQueueFilm(url, data);
				}else
					LogUtil.d("addQueue -- >success ");
					
			} else {
				if (NetUtil.doPost(url, data) == null) {
					LogUtil.d("addQueue -- >fail ");
					id = DBManager.getInstance().addQueueFilm(url, data);
				}else
					LogUtil.d("addQueue -- >success ");
			}

			// The sync service is started only when a row was actually queued.
			if (id > 0) {
				Intent intent = new Intent();
				intent.setClass(BaseApplication.GetInstance(),
						SyncService.class);
				BaseApplication.GetInstance().startService(intent);
			}
		} catch (Exception e) {
			LogUtil.d("addQueue---Exception----------->" + e.getMessage());
		}
	}

	/**
	 * Records a favorite locally while the server request runs in parallel. The result reflects
	 * only the local insert: code "0" for a positive id from addFavoriteFilm, "1" with a failure
	 * text otherwise, or null if the database throws.
	 */
	public DataResult addFavorite(final String mid, final String title,
			final String posterUrl) {
		// Runs on the caller's thread before anything else, so the first call can wait on two
		// server requests.
		checkSync();
		new Thread() {

			public void run() {
				// Stays empty if encoding fails, so the server then gets an empty title;
				// addFavoriteToServer keeps the raw one instead.
				String ltitle = "";
				try {
					ltitle = URLEncoder.encode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String url = getFavoriteUrl()
						+ "&ctype=1" + "&mid=" + mid + "&imgurl=" + posterUrl
						+ "&title=" + ltitle + "&datetime="
						+ System.currentTimeMillis() + "&version=1.0.0";
				// Empty data makes addQueue use GET and queue the URL if the request fails.
				addQueue(url, "");
			};

		}.start();

		DataResult result = null;
		try {
			// The unencoded title is stored locally; only the server URL carries the encoded form.
			long id = DBManager.getInstance()
					.addFavoriteFilm(mid, title, posterUrl);
			result = new DataResult();
			if (id > 0) {
				result.setResultCode("0");
			} else {

				result.setResultCode("1");
				result.setResultText("添加收藏失败");
			}
		} catch (Exception e) {
			LogUtil.d("addFavoriteToDB---Exception----------->" + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Like deleteFavorite, this URL carries ctype=3.
	 */
	public DataResult deleteFavoriteById(String midBuffer) {
		// midBuffer is expected to be a comma-joined id list such as "12,34".
		String url = getFavoriteUrl()
				+ "&ctype=3&mid=" + midBuffer + "&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("deleteFavorite---Url----------->" + url);
		LogUtil.d("deleteFavorite---midBuffer----------->" + midBuffer);
		DataResultNewParser parser = new DataResultNewParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("deleteFavorite---Exception----------->");
		}
		return null;

	}

	/**
	 * Removes the given ids locally; the code is "0" unless cancelFavorite throws.
	 */
	public DataResult deleteFavoriteByIdFromDB(String midBuffer) {
		DataResult result = new DataResult();
		try {
			DBManager.getInstance().cancelFavorite(midBuffer);
			result.setResultCode("0");
		} catch (Exception e) {
			result.setResultCode("1");
			result.setResultText("删除收藏记录失败");
			LogUtil.d("deleteFavorite---Exception----------->" + e.getMessage());
		}
		return result;
	}

	/**
	 * Joins the films' mids with commas before the server delete; for mids 12, 34 and 56 the
	 * string is "12,34,56". The list must hold at least one film, because get(0) is read before
	 * any size check.
	 */
	public DataResult deleteFavoriteFromServer(List<Film> favoriteList) {
		StringBuffer midBuffer = new StringBuffer();
		midBuffer.append(favoriteList.get(0).getMid());
		if (favoriteList.size() > 1) {
			for (int i = 1; i < favoriteList.size(); i++) {
				midBuffer.append(",");
				midBuffer.append(favoriteList.get(i).getMid());
			}
		}
		return deleteFavoriteById(midBuffer.toString());
	}

	/**
	 * Joins ids the same way as deleteFavoriteFromServer. The server call goes through addQueue on
	 * a background thread, while the local delete runs on the caller's thread and decides the
	 * result.
	 */
	public DataResult deleteFavorite(final List<Film> favoriteList) {
		checkSync();
		// Declared final so the anonymous thread can read it; it is fully built before the thread
		// starts and is not changed afterwards.
		final StringBuffer midBuffer = new StringBuffer();
		midBuffer.append(favoriteList.get(0).getMid());
		if (favoriteList.size() > 1) {
			for (int i = 1; i < favoriteList.size(); i++) {
				midBuffer.append(",");
				midBuffer.append(favoriteList.get(i).getMid());
			}
		}

		new Thread() {
			public void run() {
				String url = getFavoriteUrl()
						+ "&mid=" + midBuffer.toString() + "&ctype=3"
						+ "&datetime=" + System.currentTimeMillis()
						+ "&version=1.0.0";

				addQueue(url, "");

			}
		}.start();

		return deleteFavoriteByIdFromDB(midBuffer.toString());
	}

	/**
	 * Sends ctype=3 with an empty mid value and parses the reply with DataResultParser, not the
	 * New variant the other favorite calls use.
	 */
	public DataResult deleteAllFavoriteFromServer() {
		String url = getFavoriteUrl()
				+ "&ctype=3&mid=&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("deleteAllFavorite---Url----------->" + url);
		DataResultParser parser = new DataResultParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("deleteAllFavorite---Exception----------->");
		}
		return null;

	}

	/**
	 * Queues the empty-mid ctype=3 request in the background and clears the local favorite table;
	 * the result reports only the local clear.
	 */
	public DataResult deleteAllFavorite() {
		checkSync();
		new Thread() {

			public void run() {
				String url = getFavoriteUrl()
						+ "&ctype=3&mid=&datetime="
						+ System.currentTimeMillis() + "&version=1.0.0";

				addQueue(url, "");

			}

		}.start();

		DataResult result = new DataResult();
		try {
			DBManager.getInstance().clearFavorite();
			result.setResultCode("0");
		} catch (Exception e) {
			result.setResultCode("1");
			result.setResultText("清空收藏记录失败");
			LogUtil.d("deleteAllFavoriteFromDB---Exception----------->"
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Reads one page of favorites (ctype=2) from the server; checkSync calls it with page 1 and 24
	 * per page.
	 */
	public FilmAndPageInfo getFavoriteListFromServer(int page, int pagesize) {
		String url = getFavoriteUrl() + "&ctype=2&page=" + page
				+ "&pagesize=" + pagesize + "&version=1.0.0";
		LogUtil.d("getFavoriteList---Url----------->" + url);
		VideoAbstractAndPageInfoNewParser parser = new VideoAbstractAndPageInfoNewParser();
		try {
			parser.setUrl(url);
			return parser.getFilmAndPageInfo();
		} catch (Exception e) {
			LogUtil.d("getFavoriteList---Exception----------->");
		}
		return null;

	}

	/**
	 * Pages through local favorites through FavoritePageInfoParser rather than asking the server.
	 */
	public FilmAndPageInfo getFavoriteList(int page, int pagesize) {
		checkSync();
		FavoritePageInfoParser parser = new FavoritePageInfoParser();
		parser.parse(page, pagesize);
		return parser.getFilmAndPageInfo();
	}

	/**
	 * Uses the base transscreen URL with action and operation parameters instead of the favorite
	 * endpoint, and parses with the non-New parser.
	 */
	public FilmAndPageInfo getSubAndFavList(int page, int pagesize) {
		String url = getBaseUrl()
				+ "&action=DoSubAndFav&operation=SubAndFavList&page=" + page
				+ "&pagesize=" + pagesize;
		LogUtil.d("getFavoriteList---Url----------->" + url);
		VideoAbstractAndPageInfoParser parser = new VideoAbstractAndPageInfoParser();
		try {
			parser.setUrl(url);
			return parser.getFilmAndPageInfo();
		} catch (Exception e) {
			LogUtil.d("getFavoriteList---Exception----------->");
		}
		return null;

	}

	/**
	 * Returns true only when a reply exists and its result code is "0"; a null reply, any other
	 * code or an exception gives false.
	 */
	public boolean isFavoriteFromServer(String itemid) {
		String url = getFavoriteUrl()
				+ "&ctype=4" + "&mid=" + itemid + "&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("isFavorite---Url----------->" + url);
		DataResultNewParser parser = new DataResultNewParser();
		try {
			parser.setUrl(url);
			if (parser.getDataResult() != null) {
				if ("0".equals(parser.getDataResult().getResultCode())) {
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.d("isFavorite---Exception----------->");
		}
		return false;

	}

	/**
	 * Answers from the local database after checkSync; a database exception yields false.
	 */
	public boolean isFavorite(String itemid) {
		checkSync();
		try {
			return DBManager.getInstance().getIsFavorite(itemid);
		} catch (Exception e) {
			LogUtil.d("isFavoriteFromDB---Exception-------->" + e.getMessage());
		}
		return false;
	}

	/**
	 * Server-only form of addResume, run on the caller's thread; null when the request or parsing
	 * throws.
	 */
	public DataResult addResumeToServer(String mid, String filmIndex, int time,
			String title, String posterUrl) {

		String url = getAddResumeUrl(mid, filmIndex, time, title, posterUrl);
		DataResultNewParser parser = new DataResultNewParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("addResume---Exception----------->");
		}
		return null;

	}

	/**
	 * Builds the URL on the caller's thread, so the timestamp is taken before the background send
	 * through addQueue.
	 */
	public DataResult addResume(String mid, String filmIndex, int time,
			String title, String posterUrl) {

		checkSync();

		final String url = getAddResumeUrl(mid, filmIndex, time, title,
				posterUrl);

		new Thread() {

			public void run() {

				addQueue(url, "");
			};

		}.start();

		DataResult result = new DataResult();
		try {
			// An existing history row for this mid and filmIndex only gets its play time updated;
			// otherwise a new row with title and poster is inserted. In both branches a positive
			// returned id means success.
			if (DBManager.getInstance().getIsHistory(mid, filmIndex)) {
				long id = DBManager.getInstance().updateHistoryTime(mid,
						filmIndex, time);
				if (id > 0)
					result.setResultCode("0");
				else {

					result.setResultCode("1");
					result.setResultText("添加播放记录失败");
				}
			} else {

				long id = DBManager.getInstance().addHistoryFilm(mid, filmIndex,
						time, title, posterUrl);
				if (id > 0)
					result.setResultCode("0");
				else {

					result.setResultCode("1");
					result.setResultText("添加播放记录失败");
				}
			}
		} catch (Exception e) {
			// A database exception is reported as code "1" rather than null, unlike addFavorite.
			result.setResultCode("1");
			result.setResultText("添加播放记录失败");
			LogUtil.d("addResumeToDB---Exception----------->" + e.getMessage());
		}
		return result;
	}

	/**
	 * Produces the ctype=7 resume URL, with sid carrying filmIndex and playtime carrying time
	 * unchanged. The encoded title exists only inside the URL, because reassigning the parameter
	 * has no effect on the caller.
	 */
	public String getAddResumeUrl(String mid, String filmIndex, int time,
			String title, String posterUrl) {

		try {
			title = URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = getResumeUrl() + "&ctype=7" + "&mid=" + mid
				+ "&sid=" + filmIndex + "&playtime=" + time + "&title=" + title
				+ "&imgurl=" + posterUrl + "&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("addResume---Url----------->" + url);
		return url;
	}

	/**
	 * Fetches resume info for one mid and filmIndex from the base URL's DoResume action; null when
	 * the request or parsing throws.
	 */
	public ResumePlay getResumeInfoFromServer(String mid, String filmIndex) {
		String url = getResumeInfoUrl(mid, filmIndex);
		ResumePlayParser parser = new ResumePlayParser();
		try {
			parser.setUrl(url);
			return parser.getResumePlay();
		} catch (Exception e) {
			LogUtil.d("getResumeInfo---Exception----------->");
		}
		return null;
	}

	/**
	 * Wraps the local history rows for one mid and filmIndex in a ResumePlay; null if the database
	 * throws.
	 */
	public ResumePlay getResumeInfo(String mid, String filmIndex) {
		checkSync();
		try {
			List<ResumeFilm> list = DBManager.getInstance().getHistoryFilms(
					mid, filmIndex);
			ResumePlay resumePlay = new ResumePlay();
			resumePlay.setResumeInfoList(list);
			return resumePlay;
		} catch (Exception e) {
			LogUtil.d("getAllResumeInfo---Exception----------->"
					+ e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public String getResumeInfoUrl(String mid, String filmIndex) {
		String url = getBaseUrl() + "&action=DoResume"
				+ "&operation=PlayResumeInfo" + "&mid=" + mid + "&sid="
				+ filmIndex;
		LogUtil.d("getResumeInfo---Url----------->" + url);
		return url;
	}

	/**
	 * Fetches every server resume entry for one mid with ctype=6; this URL carries no datetime or
	 * version parameter.
	 */
	public ResumePlay getAllResumeInfoFromServer(String mid) {
		String url = getResumeUrl() + "&mid=" + mid + "&ctype=6";
		LogUtil.d("getAllResumeInfo---Url----------->" + url);
		ResumePlayNewParser parser = new ResumePlayNewParser();
		try {
			parser.setUrl(url);
			return parser.getResumePlay();
		} catch (Exception e) {
			LogUtil.d("getAllResumeInfo---Exception----------->");
		}
		return null;

	}

	/**
	 * Local counterpart of getAllResumeInfoFromServer, matching on mid alone.
	 */
	public ResumePlay getAllResumeInfo(String mid) {
		checkSync();
		try {
			List<ResumeFilm> list = DBManager.getInstance().getHistoryFilms(
					mid);
			ResumePlay resumePlay = new ResumePlay();
			resumePlay.setResumeInfoList(list);
			return resumePlay;
		} catch (Exception e) {
			LogUtil.d("getAllResumeInfo---Exception----------->"
					+ e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Server delete of resume entries (ctype=4) for a comma-joined id string; null when the
	 * request or parsing throws.
	 */
	public DataResult deleteResumeById(String midBuffer) {
		String url = getResumeUrl()
				+ "&ctype=4&mid=" + midBuffer + "&datetime="
				+ System.currentTimeMillis() + "&version=1.0.0";
		LogUtil.d("deleteResume---Url----------->" + url);
		LogUtil.d("deleteResume---midBuffer----------->" + midBuffer);
		DataResultNewParser parser = new DataResultNewParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("deleteResume---Exception----------->");
		}
		return null;
	}

	/**
	 * Local resume delete; the code is "0" unless cancelHistory throws.
	 */
	public DataResult deleteResumeByIdFromDB(String midBuffer) {
		DataResult result = new DataResult();
		try {
			DBManager.getInstance().cancelHistory(midBuffer);
			result.setResultCode("0");
		} catch (Exception e) {
			result.setResultCode("1");
			result.setResultText("删除播放记录失败");
			LogUtil.d("deleteResumeByIdFromDB---Exception----------->"
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Joins mids the same way as deleteFavoriteFromServer; an empty list throws at get(0).
	 */
	public DataResult deleteResumeFromServer(List<ResumeFilm> resumeList) {
		StringBuffer midBuffer = new StringBuffer();
		midBuffer.append(resumeList.get(0).getMid());
		if (resumeList.size() > 1) {
			for (int i = 1; i < resumeList.size(); i++) {
				midBuffer.append(",");
				midBuffer.append(resumeList.get(i).getMid());
			}
		}
		return deleteResumeById(midBuffer.toString());
	}

	/**
	 * Queues the ctype=4 server delete in the background and removes the same ids locally,
	 * returning only the local outcome.
	 */
	public DataResult deleteResume(final List<ResumeFilm> resumeList) {

		checkSync();
		final StringBuffer midBuffer = new StringBuffer();
		midBuffer.append(resumeList.get(0).getMid());
		if (resumeList.size() > 1) {
			for (int i = 1; i < resumeList.size(); i++) {
				midBuffer.append(",");
				midBuffer.append(resumeList.get(i).getMid());
			}
		}
		new Thread() {

			public void run() {
				String url = getResumeUrl()
						+ "&ctype=4&mid=" + midBuffer.toString()
						+ "&datetime=" + System.currentTimeMillis()
						+ "&version=1.0.0";

				addQueue(url, "");

			};

		}.start();

		// Rebuilds the same comma-joined string for the local delete, separate from the buffer the
		// background thread reads.
		StringBuffer midBuffer2 = new StringBuffer();
		midBuffer2.append(resumeList.get(0).getMid());
		if (resumeList.size() > 1) {
			for (int i = 1; i < resumeList.size(); i++) {
				midBuffer2.append(",");
				midBuffer2.append(resumeList.get(i).getMid());
			}
		}

		return deleteResumeByIdFromDB(midBuffer2.toString());
	}

	/**
	 * The empty mid parameter comes last here, after version; the favorite counterpart places it
	 * right after ctype.
	 */
	public DataResult deleteAllResumeFromServer() {
		String url = getResumeUrl() + "&ctype=4"
				+ "&datetime=" + System.currentTimeMillis()
				+ "&version=1.0.0&mid=";
		LogUtil.d("deleteAllResume---Url----------->" + url);
		DataResultParser parser = new DataResultParser();
		try {
			parser.setUrl(url);
			return parser.getDataResult();
		} catch (Exception e) {
			LogUtil.d("deleteAllResume---Exception----------->");
		}
		return null;

	}

	/**
	 * Queues the empty-mid ctype=4 request and clears local history; the result reflects only
	 * clearHistory.
	 */
	public DataResult deleteAllResume() {
		checkSync();
		new Thread() {
			public void run() {
				String url = getResumeUrl() + "&ctype=4"
						+ "&datetime=" + System.currentTimeMillis()
						+ "&version=1.0.0&mid=";

				addQueue(url, "");

			}

		}.start();

		DataResult result = new DataResult();
		try {
			DBManager.getInstance().clearHistory();
			result.setResultCode("0");
		} catch (Exception e) {
			result.setResultCode("1");
			result.setResultText("清空播放记录失败");
			LogUtil.d("deleteAllResumeFromDB---Exception----------->"
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Fetches one page of history (ctype=3) from the server; checkSync uses page 1 with 24 per
	 * page.
	 */
	public ResumeAndPageInfo getResumeListFromServer(int page, int pagesize) {
		String url = getResumeUrl() + "&ctype=3" + "&page="
				+ page + "&pagesize=" + pagesize + "&version=1.0.0&datetime="
				+ System.currentTimeMillis();
		LogUtil.d("getResumeList---Url----------->" + url);
		ResumeAndPageInfoNewParser parser = new ResumeAndPageInfoNewParser();
		try {
			parser.setUrl(url);
			return parser.getFilmAndPageInfo();
		} catch (Exception e) {
			LogUtil.d("getResumeList---Exception----------->");
		}
		return null;
	}

	/**
	 * Pages through local history through HistoryPageInfoParser.
	 */
	public ResumeAndPageInfo getResumeList(int page, int pagesize) {
		checkSync();
		HistoryPageInfoParser parser = new HistoryPageInfoParser();
		parser.parse(page, pagesize);
		return parser.getFilmAndPageInfo();
	}

	/**
	 * On first use, copies the server's favorite and history lists into the
	 * local database and marks the sync as done.
	 */
	public void checkSync() {
		// Any stored value other than "1", including the empty default for a missing key, triggers
		// the import.
		if (!"1".equals(LocalManager.GetInstance().getLocal(IS_SNYC, ""))) {
			LogUtil.d("checkSync--------> the IS_SNYC file is not exist");
			// Only the first page, up to 24 entries, is imported from each list.
			FilmAndPageInfo infoFav = getFavoriteListFromServer(1, 24);
			if (infoFav != null) {
				if (!CollectionUtil.isEmpty(infoFav.getFilmList())) {
					try {
						DBManager.getInstance().addFavoriteFilms(
								infoFav.getFilmList());
					} catch (Exception e) {
						LogUtil.d("checkSync---getFavoriteListFromServer----------->"
								+ e.getMessage());
					}
				}
			}

			ResumeAndPageInfo info = getResumeListFromServer(1, 24);
			if (info != null) {
				if (!CollectionUtil.isEmpty(info.getFilmList())) {
					try {
						DBManager.getInstance().addHistoryFilms(
								info.getFilmList());
					} catch (Exception e) {
						LogUtil.d("checkSync---getResumeListFromServer----------->"
								+ e.getMessage());
					}
				}
			}

			// Written after both attempts whatever their outcome, so later calls skip the import
			// even if a fetch returned null.
			LocalManager.GetInstance().saveLocal(IS_SNYC, "1");
		} else {
			LogUtil.d("checkSync--------> the IS_SNYC file is exist");
		}
	}
}
