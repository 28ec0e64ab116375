/*
 * Stores the user's favourite films, per-episode play history and a queue of URL and parameter
 * pairs in three SQLite tables, each with insert, delete, count and list methods. All methods
 * share the one db handle opened by init and closed by closeDB. Count and list methods are paired:
 * getFavoriteFilmCount and getHistoryFilmCount give the totals that the page parsers divide into
 * pages, and the paged getFavoriteFilms and getHistoryFilms read one page using 1-based page
 * numbers. Bulk deletes take a comma-separated id string that parseIds splits and binds as SQL
 * parameters.
 */
package com.mirono.epg.corelib.model.transscreen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirono.epg.corelib.model.movie.Film;
import com.mirono.tvutils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over mirono.db holding favourites, play history and a download queue. init
 * must run before any other method, since db is null until then.
 */
public class DBManager {
	/**
	 * Creates the three tables the first time the database file is opened; DATABASE_VERSION is 1
	 * and onUpgrade makes no changes.
	 */
	class DBHelper extends SQLiteOpenHelper {

		private static final int DATABASE_VERSION = 1;
		private static final String DATABASE_NAME = "mirono.db";

		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// mid is the primary key, so adding a film that is already a favourite makes insert
			// return -1 instead of adding a duplicate.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + "("
					+ FAVORITE_COLUMN_MID + " VARCHAR PRIMARY KEY, "
					+ FAVORITE_COLUMN_IMG + " TEXT, " + FAVORITE_COLUMN_NAME
					+ " VARCHAR," + FAVORITE_COLUMN_CREATETIME + " TEXT,"
					+ FAVORITE_COLUMN_UPDATETIME + " TEXT" + ")");

			// The key is the (mid, sid) pair, one row per episode, so a film can have several
			// rows.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + "("
					+ HISTORY_COLUMN_MID + " VARCHAR, " + HISTORY_COLUMN_SID
					+ " VARCHAR, " + HISTORY_COLUMN_IMG + " TEXT, "
					+ HISTORY_COLUMN_NAME + " VARCHAR,"
					+ HISTORY_COLUMN_PLAYTIME + " TEXT,"
					+ HISTORY_COLUMN_CREATETIME + " TEXT,"
					+ HISTORY_COLUMN_UPDATETIME + " TEXT,PRIMARY KEY ("
					+ HISTORY_COLUMN_MID + "," + HISTORY_COLUMN_SID + ")" + ")");

			// _id autoincrements, so ids grow in insertion order and getQueueFilms returns items
			// in the order they were added.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_QUEUE + "("
					+ QUEUE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ QUEUE_COLUMN_URL + " TEXT," + QUEUE_COLUMN_PARAMTER
					+ " TEXT" + ")");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	private static DBManager instance = new DBManager();
	private DBHelper dbHelper = null;
	/**
	 * Both this and dbHelper are null until init; every other method dereferences db.
	 */
	private SQLiteDatabase db = null;

	private DBManager() {

	}

	public void init(Context context) {
		dbHelper = new DBHelper(context);
		// Opening a writable database runs DBHelper.onCreate if the file does not yet exist.
		db = dbHelper.getWritableDatabase();
	}

	public static DBManager getInstance() {
		return instance;
	}

	private static final String TABLE_FAVORITE = "favorite";
	private static final String FAVORITE_COLUMN_MID = "mid";
	private static final String FAVORITE_COLUMN_IMG = "img";
	private static final String FAVORITE_COLUMN_NAME = "name";
	private static final String FAVORITE_COLUMN_CREATETIME = "createtime";
	private static final String FAVORITE_COLUMN_UPDATETIME = "updatetime";

	/**
	 * 收藏
	 * 
	 * @param mid
	 * @param filmName
	 * @param image
	 * @return
	 */
	public long addFavoriteFilm(String mid, String filmName, String image) {
		ContentValues cv = new ContentValues();
		cv.put(FAVORITE_COLUMN_MID, mid);
		cv.put(FAVORITE_COLUMN_IMG, image);
		cv.put(FAVORITE_COLUMN_NAME, filmName);
		// Create and update times are both the current time in milliseconds, stored in TEXT
		// columns; getFavoriteFilms orders by updatetime.
		long time = System.currentTimeMillis();
		cv.put(FAVORITE_COLUMN_CREATETIME, time);
		cv.put(FAVORITE_COLUMN_UPDATETIME, time);
		// Returns the new row id, or -1 when the insert fails, for example on an existing mid.
		return db.insert(TABLE_FAVORITE, null, cv);
	}

	public void addFavoriteFilms(List films) {
		// One transaction for the batch. The list is walked backwards so its first film is
		// inserted last; when the timestamps differ, that film gets the newest updatetime and
		// appears first in getFavoriteFilms.
		db.beginTransaction();
		for (int i = films.size() - 1; i >= 0; i--) {
			LogUtil.d("films.get(i).getFilmName()----> "
					+ ((Film) films.get(i)).getFilmName());
			addFavoriteFilm(((Film) films.get(i)).getMid(),
					((Film) films.get(i)).getFilmName(),
					((Film) films.get(i)).getImgUrl());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 是否已经收藏过
	 * 
	 * @param mid
	 * @return
	 */
	public boolean getIsFavorite(String mid) {
		// The mid is bound as a parameter; limit 0,1 stops at the first match.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FAVORITE
				+ " where " + FAVORITE_COLUMN_MID + "=? limit 0,1",
				new String[] { mid });
		boolean isFavorite = false;
		if (cursor.moveToNext()) {
			isFavorite = true;
		}
		cursor.close();
		return isFavorite;
	}

	/**
	 * 获取收藏的个数
	 * 
	 * @return
	 */
	public int getFavoriteFilmCount() {
		String sql = "select count(*) from " + TABLE_FAVORITE;
		LogUtil.d("DBManager-->getFavoriteFilmCount-->sql:" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);

		}
		cursor.close();
		return count;
	}

	public void cancelFavorite(String ids) {

		String[] args = parseIds(ids);
		if (args.length == 0) {
			return;
		}
		// One placeholder per id, so ids "a,b" produce in (?,?) bound to a and b.
		String sql = "delete from " + TABLE_FAVORITE + " where " + FAVORITE_COLUMN_MID + " in "
				+ "(" + placeholders(args.length) + ")";
		LogUtil.d("DBManager-->cancelFavorite-->sql-->" + sql);
		db.execSQL(sql, args);
	}

	/**
	 * Splits on commas, trims each part and drops empty ones. A part wrapped in matching single or
	 * double quotes loses them and has doubled quotes inside collapsed, so  'a''b', "c" ,,  gives
	 * a'b and c. Null gives an empty array, which callers treat as nothing to delete.
	 */
	private static String[] parseIds(String ids) {
		List<String> values = new ArrayList<String>();
		if (ids == null) {
			return new String[0];
		}
		for (String part : ids.split(",")) {
			String value = part.trim();
			if (value.length() == 0) {
				continue;
			}
			if (value.length() >= 2) {
				char first = value.charAt(0);
				char last = value.charAt(value.length() - 1);
				if ((first == '\'' || first == '"') && first == last) {
					String quote = String.valueOf(first);
					value = value.substring(1, value.length() - 1)
							.replace(quote + quote, quote);
				}
			}
			values.add(value);
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Returns count question marks joined by commas, so 3 gives ?,?,?; 0 gives an empty string,
	 * which callers avoid by returning early.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	public void clearFavorite() {
		String sql = "delete from " + TABLE_FAVORITE;
		db.execSQL(sql);
	}

	public List getFavoriteFilms(int page, int pageSize) {
		// page is 1-based: page 3 with pageSize 10 gives limit 10 offset 20, the 21st to 30th
		// favourites by newest updatetime.
		String sql = "select * from " + TABLE_FAVORITE + " order by "
				+ FAVORITE_COLUMN_UPDATETIME + " DESC" + " limit " + pageSize
				+ " offset " + (page - 1) * pageSize;

		LogUtil.d("DBManager-->getFavoriteFilms-->sql-->" + sql);
		List films = new ArrayList();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Film film = new Film();
			film.setMid(cursor.getString(cursor
					.getColumnIndex(FAVORITE_COLUMN_MID)));
			film.setFilmName(cursor.getString(cursor
					.getColumnIndex(FAVORITE_COLUMN_NAME)));
			film.setImgUrl(cursor.getString(cursor
					.getColumnIndex(FAVORITE_COLUMN_IMG)));

			films.add(film);
		}
		if (cursor != null) {
			cursor.close();
		}
		return films;
	}

	private static final String TABLE_HISTORY = "history";
	private static final String HISTORY_COLUMN_MID = "mid";
	private static final String HISTORY_COLUMN_SID = "sid";
	private static final String HISTORY_COLUMN_IMG = "img";
	private static final String HISTORY_COLUMN_NAME = "name";
	private static final String HISTORY_COLUMN_PLAYTIME = "playtime";
	private static final String HISTORY_COLUMN_CREATETIME = "createtime";
	private static final String HISTORY_COLUMN_UPDATETIME = "updatetime";

	/**
	 * 历史记录
	 * 
	 * @param mid
	 * @param sid
	 * @param playtime
	 * @param filmName
	 * @param image
	 * @return
	 */
	public long addHistoryFilm(String mid, String sid, int playtime,
			String filmName, String image) {
		ContentValues cv = new ContentValues();
		cv.put(HISTORY_COLUMN_MID, mid);
		cv.put(HISTORY_COLUMN_SID, sid);
		cv.put(HISTORY_COLUMN_IMG, image);
		cv.put(HISTORY_COLUMN_NAME, filmName);
		// playtime is stored from an int but read back as a string by the list methods.
		cv.put(HISTORY_COLUMN_PLAYTIME, playtime);
		long time = System.currentTimeMillis();
		cv.put(HISTORY_COLUMN_CREATETIME, time);
		cv.put(HISTORY_COLUMN_UPDATETIME, time);
		// Inserting an existing (mid, sid) pair returns -1; updateHistoryTime is the way to change
		// an existing row.
		return db.insert(TABLE_HISTORY, null, cv);
	}

	public void addHistoryFilms(List films) {
		db.beginTransaction();
		// If any playTime fails Integer.parseInt, the exception skips setTransactionSuccessful,
		// and endTransaction in finally rolls back every row of the batch.
		try {
			for (int i = films.size() - 1; i >= 0; i--) {
				addHistoryFilm(((ResumeFilm) films.get(i)).getMid(),
						((ResumeFilm) films.get(i)).getSid(),
						Integer.parseInt(((ResumeFilm) films.get(i)).getPlayTime()),
						((ResumeFilm) films.get(i)).getFilmName(),
						((ResumeFilm) films.get(i)).getImgUrl());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void cancelHistory(String ids) {
		String[] args = parseIds(ids);
		if (args.length == 0) {
			return;
		}
		// Deletes by mid alone, so every episode row of each listed film is removed.
		String sql = "delete from " + TABLE_HISTORY + " where " + HISTORY_COLUMN_MID + " in "
				+ "(" + placeholders(args.length) + ")";
		LogUtil.d("DBManager-->cancelHistory-->sql-->" + sql);
		db.execSQL(sql, args);
	}

	/**
	 * 是否已经播放过
	 * 
	 * @param mid
	 * @param sid
	 * @return
	 */
	public boolean getIsHistory(String mid, String sid) {
		boolean isExit = false;
		Cursor cursor = db.rawQuery("select * from " + TABLE_HISTORY
				+ " where " + HISTORY_COLUMN_MID + "=? and "
				+ HISTORY_COLUMN_SID + "=? limit 0,1", new String[] { mid, sid });
		if (cursor.moveToNext()) {
			isExit = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isExit;
	}

	/**
	 * 获取播放历史记录个数(mid有重复)
	 * 
	 * @return
	 */
	public int getHistoryFilmCount() {
		// Counts distinct mids, matching getHistoryFilms(page, pageSize), which returns one row
		// per mid; a film with three episode rows counts once.
		String sql = "select count(" + HISTORY_COLUMN_MID + ") from ("
				+ "select distinct " + HISTORY_COLUMN_MID + " from "
				+ TABLE_HISTORY + ")";
		LogUtil.d("DBManager-->getHistoryFilmCount-->sql:" + sql);
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);

		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public int updateHistoryTime(String mid, String sid, int time) {
		ContentValues cv = new ContentValues();
		// Refreshing updatetime moves the episode to the front of the history lists. Returns the
		// number of rows changed, 0 if the pair has no row.
		cv.put(HISTORY_COLUMN_UPDATETIME, System.currentTimeMillis());
		cv.put(HISTORY_COLUMN_PLAYTIME, time);
		return db.update(TABLE_HISTORY, cv, HISTORY_COLUMN_MID + "=?" + " and "
				+ HISTORY_COLUMN_SID + "=?", new String[] { mid, sid });
	}

	public List getHistoryFilms(int page, int pageSize) {
		// 每个mid只取一条，按最近更新时间倒序
		String sql = "select * from (select * from " + TABLE_HISTORY
				+ " order by " + HISTORY_COLUMN_UPDATETIME + " asc " + ") " +
				" group by " + HISTORY_COLUMN_MID + " " + " order by "
				+ HISTORY_COLUMN_UPDATETIME + " desc" + " limit " + pageSize
				+ " offset " + (page - 1) * pageSize;

		LogUtil.d("DBManager-->getHistoryFilms-->sql-->" + sql);
		List films = new ArrayList();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ResumeFilm film = new ResumeFilm();
			film.setMid(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_MID)));
			String sid = cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_SID));
			String name = cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_NAME));
			film.setSid(sid);
			film.setFilmName(name);
			film.setImgUrl(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_IMG)));
			film.setPlayTime(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_PLAYTIME)));

			films.add(film);
		}
		if (cursor != null) {
			cursor.close();
		}
		return films;
	}

	public List getHistoryFilms(String mid, String sid) {
		// With (mid, sid) as primary key this returns at most one ResumeInfo.
		String sql = "select * from " + TABLE_HISTORY + " where "
				+ HISTORY_COLUMN_MID + " = ? and " + HISTORY_COLUMN_SID
				+ " = ?";
		LogUtil.d("DBManager-->getHistoryFilms-->sql-->" + sql);
		List resume = new ArrayList();
		Cursor cursor = db.rawQuery(sql, new String[] { mid, sid });

		while (cursor.moveToNext()) {
			ResumePlay.ResumeInfo ri = new ResumePlay.ResumeInfo();
			ri.setContentIndex(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_SID)));
			ri.setPlayProgress(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_PLAYTIME)));
			resume.add(ri);
		}
		if (cursor != null) {
			cursor.close();
		}
		return resume;
	}

	public List getHistoryFilms(String mid) {
		// Returns every episode row of the film, most recently updated first, as ResumeInfo with
		// sid as content index and playtime as progress.
		String sql = "select * from " + TABLE_HISTORY + " where "
				+ HISTORY_COLUMN_MID + " = ? order by "
				+ HISTORY_COLUMN_UPDATETIME + " desc";
		LogUtil.d("DBManager-->getHistoryFilms-->sql-->" + sql);
		List resume = new ArrayList();
		Cursor cursor = db.rawQuery(sql, new String[] { mid });

		while (cursor.moveToNext()) {
			ResumePlay.ResumeInfo ri = new ResumePlay.ResumeInfo();
			ri.setContentIndex(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_SID)));
			ri.setPlayProgress(cursor.getString(cursor
					.getColumnIndex(HISTORY_COLUMN_PLAYTIME)));
			resume.add(ri);
		}
		if (cursor != null) {
			cursor.close();
		}
		return resume;
	}

	public void clearHistory() {
		String sql = "delete from " + TABLE_HISTORY;
		db.execSQL(sql);
	}

	private static final String TABLE_QUEUE = "queue";
	private static final String QUEUE_COLUMN_ID = "_id";
	private static final String QUEUE_COLUMN_URL = "url";
	private static final String QUEUE_COLUMN_PARAMTER = "paramter";

	/**
	 * 添加影片进队列
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public long addQueueFilm(String url, String params) {
		ContentValues cv = new ContentValues();
		cv.put(QUEUE_COLUMN_URL, url);
		cv.put(QUEUE_COLUMN_PARAMTER, params);
		return db.insert(TABLE_QUEUE, null, cv);
	}

	public void cancelQueue(String id) {
		// Removes the queue row whose _id equals id; an unknown id deletes nothing.
		String sql = "delete from " + TABLE_QUEUE + " where " + QUEUE_COLUMN_ID
				+ " = ?";
		db.execSQL(sql, new String[] { id });

	}

	/**
	 * 获取队列中影片的个数
	 * 
	 * @return
	 */
	public int getQueueFilmCount() {

		String sql = "select count(*) from " + TABLE_QUEUE;
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public List getQueueFilms() {
		String sql = "select * from " + TABLE_QUEUE + " order by "
				+ QUEUE_COLUMN_ID;
		LogUtil.d("DBManager-->getQueueFilms-->sql-->" + sql);
		List queueItems = new ArrayList();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			QueueItem film = new QueueItem();
			// _id is read as a string, the form cancelQueue takes.
			film.id = cursor.getString(cursor.getColumnIndex(QUEUE_COLUMN_ID));
			film.url = cursor.getString(cursor.getColumnIndex(QUEUE_COLUMN_URL));
			film.paramter = cursor.getString(cursor
					.getColumnIndex(QUEUE_COLUMN_PARAMTER));

			queueItems.add(film);
		}
		if (cursor != null) {
			cursor.close();
		}
		return queueItems;
	}

	public void closeDB() {
		// After this the handle is closed, and methods that use db need a new init first.
		db.close();
	}

}
