/*
 * SQLite schema for the live TV data, opened under the name "privinor_live_tv2". There are six
 * tables: categories, per-channel source URLs, channel info, last-play history,
 * channel-to-category links and favorites. Most tables link to each other by the channel title
 * string, not by an id, so title spelling must match exactly across tables. onCreate builds all
 * tables and indexes with IF NOT EXISTS, which makes it safe to call again after a drop. onUpgrade
 * and dropAll both drop every table and rebuild it, so all stored rows are lost, including
 * favorites and play history.
 */
package com.privinor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LiveDBHelper extends SQLiteOpenHelper {

	/**
	 * The first six constants are table names and the rest are column names. LiveDataHelper builds
	 * all its queries from these constants.
	 */
	public static final String TYPE_DB = "channel_type";

	public static final String CHANNEL_INFO_DB = "channel_info";

	public static final String PLAY_INFO_DB = "play_info";

	public static final String SOURCE_DB = "channel_source";

	public static final String CHAN_REL_TYPE = "c_rel_t";
	
	public static final String FAV_DB = "channel_fav";

	public static final String NUM = "num";

	public static final String ICON = "icon";

	public static final String TITLE = "title";

	public static final String TN = "tn";

	public static final String URL = "url";

	public static final String TYPE_ID = "type_id";

	public static final String TYPE_NAME = "type_name";

	public static final String SOURCE_ORDER = "source_order";

	public static final String SOURCE_URL = "source_url";

	public static final String SOURCE_C_NAME = "channel_name";

	public static final String CHANNEL_ID = "id";

	public static final String REL_C_NAME = "rel_c_name";

	public static final String REL_T_ID = "rel_tid";

	public static final String T_ID = "t_id";

	public static final String P_C_NAME = "p_c_name";

	public static final String LAST_TIME = "last_time";

	public static final String LAST_URL = "last_url";

	public static final String T_INDEX = "t_index";

	public static final String REL_C_NUM = "c_num";
	
	public static final String C_FAV_NAME = "c_fav_name";
	
	public static final String FAVORITE = "favorite";

	/**
	 * Each play_info row is joined to the channel_info row whose title equals p_c_name, newest
	 * last_time first, so the first row is the most recently played channel. The LEFT JOIN keeps
	 * history rows whose channel has gone from channel_info, with the channel columns set to null.
	 */
	public static final String SELECT_PLAY_LAST = "SELECT * FROM " + PLAY_INFO_DB + " LEFT JOIN " + CHANNEL_INFO_DB 
			                                      +" ON " + PLAY_INFO_DB + "." +P_C_NAME + " = " + CHANNEL_INFO_DB + "." + TITLE
			                                      +" ORDER BY " + PLAY_INFO_DB+"."+LAST_TIME +" desc";

	/**
	 * When a stored database has a lower version than this, SQLiteOpenHelper calls onUpgrade.
	 * Raising this number therefore wipes every table on the next open.
	 */
	private static final int DB_VERSION = 5;

	private static final String DB_NAME = "privinor_live_tv2";

	private static final String CREATE_TYPE = "CREATE TABLE IF NOT EXISTS " + TYPE_DB + "("
			+ "id Integer primary key autoincrement," + TYPE_ID + " Integer, "
			+ TYPE_NAME + " text" + ")";

	/**
	 * Holds one row per source URL of a channel, keyed by channel name. source_order keeps the
	 * list position so the URLs can be read back in the same order.
	 */
	private static final String CREATE_SOURCE = "CREATE TABLE IF NOT EXISTS " + SOURCE_DB + "("
			+ SOURCE_C_NAME + " text, " + SOURCE_ORDER + " Integer, "
			+ SOURCE_URL + " text"+ ")";

	/**
	 * The id here is a text column supplied by the data, not an autoincrement key. The url and epg
	 * columns exist but are not written by LiveDataHelper.initDB.
	 */
	private static final String CREATE_CHANNEL_INFO = "CREATE TABLE IF NOT EXISTS " + CHANNEL_INFO_DB + "("
			+ "id text," + NUM + " Integer," + TITLE + " text," + URL
			+ " text, " + ICON + " text, epg text, " + TN + " Integer DEFAULT 0" + ")";

	/**
	 * Holds at most one row per channel name when written only through updataLastPlay. last_time
	 * is in epoch milliseconds and drives the ordering in SELECT_PLAY_LAST.
	 */
	private static final String CREATE_PLAY_INFO = "CREATE TABLE IF NOT EXISTS " + PLAY_INFO_DB + "(" 
			+ P_C_NAME + " text," + T_ID + " Integer, " + T_INDEX + " Integer,"
			+ LAST_TIME + " long," + LAST_URL + " text" + ")";

	/**
	 * c_num and rel_tid use text affinity, so integers inserted into them are stored and compared
	 * as text.
	 */
	private static final String CREATE_CHAN_REL_TYPE = "CREATE TABLE IF NOT EXISTS " + CHAN_REL_TYPE+ "("
			+ "id Integer primary key autoincrement," + REL_C_NAME + " text, " + REL_C_NUM + " text, "
			+ REL_T_ID + " text" + ")";
	
	/**
	 * Holds favorites by channel name. Whether a channel is a favorite depends only on whether a
	 * row exists; the favorite value itself is not read back.
	 */
	private static final String CREATE_FAV  = "CREATE TABLE IF NOT EXISTS " + FAV_DB + "("
			+ C_FAV_NAME + " text, " +FAVORITE + " Integer default 0)";
			
	
	private static final String DROP_TYPE = "DROP TABLE IF EXISTS " + TYPE_DB;
	
	private static final String DROP_SOURCE = "DROP TABLE IF EXISTS " + SOURCE_DB;

	private static final String DROP_CHANNEL_INFO = "DROP TABLE IF EXISTS " + CHANNEL_INFO_DB;

	private static final String DROP_PLAY_INFO = "DROP TABLE IF EXISTS " + PLAY_INFO_DB;

	private static final String DROP_CHAN_REL_TYPE = "DROP TABLE IF EXISTS " + CHAN_REL_TYPE;
	
	private static final String DROP_FAV = "DROP TABLE IF EXISTS " + FAV_DB;

	/**
	 * This index supports the lookup by channel name in LiveDataHelper.querySources.
	 */
	private static final String INDEX_SOURCE_CNAME = "CREATE INDEX IF NOT EXISTS idxSourceCname on "
			                                        + SOURCE_DB + "(" + SOURCE_C_NAME  + ")";
	
	/**
	 * This index supports the lookup by channel name in LiveDataHelper.queryType.
	 */
	private static final String INDEX_REL_CNAME = "CREATE INDEX IF NOT EXISTS idRelCname on "
	                                               + CHAN_REL_TYPE + "(" + REL_C_NAME  + ")";
	
	private static final String INDEX_REL_NUM = "CREATE INDEX IF NOT EXISTS idRelCname on "
            + CHAN_REL_TYPE + "(" + REL_C_NUM  + ")";

	public LiveDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_TYPE);

		db.execSQL(CREATE_SOURCE);

		db.execSQL(CREATE_CHANNEL_INFO);

		db.execSQL(CREATE_PLAY_INFO);

		db.execSQL(CREATE_CHAN_REL_TYPE);
		
		db.execSQL(CREATE_FAV);

		db.execSQL(INDEX_SOURCE_CNAME);
		
		db.execSQL(INDEX_REL_CNAME);
		
		db.execSQL(INDEX_REL_NUM);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The tables are dropped and rebuilt whatever oldVersion and newVersion are, so there is
		// no data migration.
		db.execSQL(DROP_TYPE);

		db.execSQL(DROP_SOURCE);

		db.execSQL(DROP_CHANNEL_INFO);

		db.execSQL(DROP_CHAN_REL_TYPE);

		db.execSQL(DROP_PLAY_INFO);
		
		db.execSQL(DROP_FAV);
		
		onCreate(db);
	}

	/**
	 * Does the same as onUpgrade, but an exception during the rebuild is printed instead of
	 * thrown. The caller supplies the database and is responsible for closing it.
	 */
	public void dropAll(SQLiteDatabase db) {

		db.execSQL(DROP_TYPE);

		db.execSQL(DROP_SOURCE);

		db.execSQL(DROP_CHANNEL_INFO);

		db.execSQL(DROP_CHAN_REL_TYPE);

		db.execSQL(DROP_PLAY_INFO);
		
		db.execSQL(DROP_FAV);

		try {
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
