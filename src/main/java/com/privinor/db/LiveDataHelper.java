/*
 * Data-access layer over LiveDBHelper that loads a downloaded channel list into SQLite and reads
 * channels, categories, favorites and play history back out. initDB clears the catalog tables and
 * refills them in a single transaction. queryChannels rebuilds each Channel from channel_info,
 * then adds its favorite flag, its ordered sources and its category ids from the other tables.
 * Play history and favorites are keyed by channel title and are not cleared by initDB, so they
 * survive a reload as long as the titles stay the same. Every public method opens its own database
 * handle and closes it before returning, except rebulidDB.
 */
package com.privinor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privinor.application.MyApp;
import com.privinor.bean.Channel;
import com.privinor.bean.LastChannel;
import com.privinor.bean.Source;
import com.privinor.bean.TvList;
import com.privinor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveDataHelper {

	private LiveDBHelper dbHelper;

	private static LiveDataHelper instance = null;
	
	private static final String TAG = "LiveDataHelper";
	
	/**
	 * The instance is created lazily on the first call. Because the constructor calls
	 * MyApp.getAppInstance, the first call must come after MyApp.onCreate has returned, or it
	 * throws.
	 */
	public static LiveDataHelper instance() {
		if (instance == null)
			instance = new LiveDataHelper();
		return instance;
	}

	private LiveDataHelper() {
		dbHelper = new LiveDBHelper(MyApp.getAppInstance());
	}

	/** 查询频道分类
	 * @param ids
	 * @param idMap
	 * @param order_value 
	 */
	public void queryTypes(ArrayList<Integer> ids,
			HashMap<Integer, String> idMap, HashMap<String, Integer> order_value) {

		// The caller supplies three collections, and this method appends to them rather than
		// replacing them. ids keeps the row insertion order, which is the order init_type_data
		// wrote them in. idMap maps id to name, and order_value maps name to id. If two types
		// share a name, the later id wins in order_value.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(LiveDBHelper.TYPE_DB, null, null, null, null,
				null, "id asc");

		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(LiveDBHelper.TYPE_ID));
			String id_name = cursor.getString(cursor
					.getColumnIndex(LiveDBHelper.TYPE_NAME));
			ids.add(id);
			idMap.put(id, id_name);
			order_value.put(id_name, id);
		}

		cursor.close();
		db.close();
	}

	public LastChannel queryLastChannel() {

		 SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(LiveDBHelper.SELECT_PLAY_LAST, null);

			int count = cursor.getCount();

			// With no play history, or if any exception occurs, the method falls through and
			// returns null. The finally block closes the cursor and the database even when a
			// channel is returned from inside the try.
			if (count > 0) {

				cursor.moveToFirst();

				LastChannel channel = new LastChannel();

				// The "id" column here can only come from channel_info, because play_info has no
				// id column. After a LEFT JOIN miss, every channel field is null or 0; only type
				// and index come from play_info.
				channel.setId(cursor.getString(cursor.getColumnIndex(LiveDBHelper.CHANNEL_ID)));
				channel.setNum(cursor.getString(cursor.getColumnIndex(LiveDBHelper.NUM)));
				channel.setUrl(cursor.getString(cursor.getColumnIndex(LiveDBHelper.URL)));
				channel.setIcon(cursor.getString(cursor.getColumnIndex(LiveDBHelper.ICON)));
				channel.setTitle(cursor.getString(cursor.getColumnIndex(LiveDBHelper.TITLE)));
				channel.setTn(cursor.getInt(cursor.getColumnIndex(LiveDBHelper.TN)));
				channel.setType(cursor.getInt(cursor.getColumnIndex(LiveDBHelper.T_ID)));
				channel.setIndex(cursor.getInt(cursor.getColumnIndex(LiveDBHelper.T_INDEX)));

				return channel;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

		return null;
	}

	/**
	 * 根据频道名和频道号查询节目分类
	 * 
	 * @param db
	 * @param channel
	 */
	private void queryType(SQLiteDatabase db, Channel channel)
	{

		// The caller's open database is used and left open. Rows must match both title and number.
		// types is set only when at least one row is found; otherwise any types the channel
		// already had stay as they are.
		String [] args = new String[] { channel.getTitle(), channel.getNum()};

		Cursor cursor = db.query(LiveDBHelper.CHAN_REL_TYPE, null,LiveDBHelper.REL_C_NAME + " =? AND " +LiveDBHelper.REL_C_NUM + " = ?", args, null, null,
				"id asc");
		
		ArrayList<String> typeBuff = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			final String s = cursor.getString(cursor.getColumnIndex(LiveDBHelper.REL_T_ID));
			typeBuff.add(s);
		}
		
		if (typeBuff.size() > 0) {
			String[] types = new String[typeBuff.size()];
			typeBuff.toArray(types);
			channel.setTypes(types);
		}

		cursor.close();
	}

	/** 根据频道名查询所有的源地址
	 * @param channel
	 */
	private void querySources(SQLiteDatabase db, Channel channel) {

		final String[] args = new String[] { channel.getTitle() };

		// A list is always set on the channel, and it may be empty. The order follows
		// source_order, so a channel saved with URLs A, B and C (orders 0, 1, 2) reads back as A,
		// B, C. Only the url field of each Source is filled.
		Cursor cursorSource = db.query(LiveDBHelper.SOURCE_DB, null,
				LiveDBHelper.SOURCE_C_NAME + " =?", args, null, null
						,LiveDBHelper.SOURCE_ORDER+ " asc");

		if (null != cursorSource) {

			ArrayList<Source> sources = new ArrayList<Source>();

			while (cursorSource.moveToNext()) {
				Source source = new Source();
				source.url = cursorSource.getString(cursorSource
						.getColumnIndex(LiveDBHelper.SOURCE_URL));
				sources.add(source);
			}

			channel.setSources(sources);
			cursorSource.close();
		}
	}
	
	private boolean queryFav(SQLiteDatabase db, Channel channel) {
		String[] args = new String[] { channel.getTitle() };
		String 	selection = LiveDBHelper.C_FAV_NAME + " = ?";
		
		Cursor cursor = db.query(LiveDBHelper.FAV_DB, null, selection, args, null, null,null);
		// The channel counts as a favorite if at least one row has its title.
		boolean fav = cursor.moveToNext();
		cursor.close();
		if (fav) {
			Log.e(TAG, args[0] + " is favorite");
			return true;
		}else{
			return false;
		}
	}

	public ArrayList<String> queryFavs() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(LiveDBHelper.FAV_DB, null, null, null, null,null,null);
		ArrayList<String> favs = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				// Each row appears in the list, so a title inserted twice by updateFav shows up
				// twice.
				favs.add(cursor.getString(cursor.getColumnIndex(LiveDBHelper.C_FAV_NAME)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return favs;
	}

	/**
	 * 查询所有频道
	 * 
	 * @return 所有频道
	 */
	public ArrayList<Channel> queryChannels() {
		
		System.out.println((StringUtil.dateString()) + "query channels start");
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(LiveDBHelper.CHANNEL_INFO_DB, null, null, null, null,
				null, null);

		System.out.println((StringUtil.dateString()) + "query channels end");
		
		// The column indexes are looked up once, outside the loop, because every row has the same
		// layout.
		final int idColumnIndex = cursor.getColumnIndex(LiveDBHelper.CHANNEL_ID);

		final int titleColumnIndex = cursor.getColumnIndex(LiveDBHelper.TITLE);

		final int numColumnIndex = cursor.getColumnIndex(LiveDBHelper.NUM);

		final int iconColumnIndex = cursor.getColumnIndex(LiveDBHelper.ICON);
		
		final int tnColumnIndex = cursor.getColumnIndex(LiveDBHelper.TN);

		Channel channel = null;

		ArrayList<Channel> channels = new ArrayList<Channel>();

		while (cursor.moveToNext()) {
			channel = new Channel();
			channel.setId(cursor.getString(idColumnIndex));
			channel.setTitle(cursor.getString(titleColumnIndex));
			channel.setNum(cursor.getInt(numColumnIndex));
			channel.setIcon(cursor.getString(iconColumnIndex));
			channel.setTn(cursor.getInt(tnColumnIndex));
			// Each channel triggers three more queries on the same open handle. This is why the
			// helper methods take db as a parameter and do not close it; the handle is closed
			// once, after the loop.
			channel.setFav(queryFav(db,channel));
			querySources(db, channel);
			queryType(db, channel);

			channels.add(channel);
		}

		cursor.close();
		db.close();

		return channels;
	}

	/**
	 * 更新最后播放的频道
	 * 
	 * @param type 
	 * 			    频道所属频道类型
	 * @param index  
	 * 				频道所在频道列表索引
	 */
	public synchronized void updataLastPlay(Channel channel, int type, int index, String url) {
		
		try {
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues contentValues = new ContentValues();

			String channel_name = channel.getTitle();

			contentValues.put(LiveDBHelper.P_C_NAME, channel_name);
			contentValues.put(LiveDBHelper.T_ID, type);
			contentValues.put(LiveDBHelper.T_INDEX, index);
			contentValues.put(LiveDBHelper.LAST_TIME, System.currentTimeMillis());
			contentValues.put(LiveDBHelper.LAST_URL, url);
			
			try {
				// This is an upsert keyed by channel title: an update first, and an insert only if
				// no row matched. Playing the same channel twice therefore leaves one row, with a
				// newer last_time and url.
				int row = db.update(LiveDBHelper.PLAY_INFO_DB, contentValues, LiveDBHelper.P_C_NAME +" =?" ,new String[]{channel_name});
				if(row==0){
					try {
						db.insert(LiveDBHelper.PLAY_INFO_DB, null, contentValues);
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
				// If the update throws, this close is skipped, and the exception is only printed.
				contentValues.clear();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public HashMap<String, String> queryPlayUrls() {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		Cursor cursor = db.query(LiveDBHelper.PLAY_INFO_DB, null, null, null, null,
				null, null);
		
		HashMap<String, String> playUrls = new HashMap<String, String>();
		
		try {
			while (cursor.moveToNext()) {
				// The result maps channel title to its last played URL. If several rows share a
				// title, the one read last wins.
				playUrls.put(cursor.getString(cursor.getColumnIndex(LiveDBHelper.P_C_NAME)), cursor.getString(cursor.getColumnIndex(LiveDBHelper.LAST_URL)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		
		return playUrls;
	}
	

	public void updateFav(Channel channel) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Marking a channel as a favorite inserts a row without checking for an existing one.
		// Unmarking deletes every row with that title.
		if(channel.isFav()){
			contentValues.put(LiveDBHelper.C_FAV_NAME, channel.getTitle());
			contentValues.put(LiveDBHelper.FAVORITE, 1);
			db.insert(LiveDBHelper.FAV_DB, null, contentValues);
		}else{
			String[] args = new String[] { channel.getTitle() };
			db.delete(LiveDBHelper.FAV_DB, LiveDBHelper.C_FAV_NAME + " = ?", args);
		}
		db.close();
	}

	/**
	 * 初始化数据库
	 * 
	 * @param data
	 */
	public boolean initDB(TvList data) {
		boolean result = false;
		if (null != data) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// play_info and channel_fav are deliberately left out of the clearing, so history and
			// favorites carry over to the new list. If any step throws, setTransactionSuccessful
			// is skipped and endTransaction rolls back every delete and insert, leaving the old
			// data in place. In that case, or when data is null, the method returns false.
			db.beginTransaction();

			try {

				db.delete(LiveDBHelper.TYPE_DB, null, null);
				db.delete(LiveDBHelper.SOURCE_DB, null, null);
				db.delete(LiveDBHelper.CHANNEL_INFO_DB, null, null);
				db.delete(LiveDBHelper.CHAN_REL_TYPE, null, null);

				ContentValues contentValues = new ContentValues();

				HashMap<Integer, String> idMap = data.getMenu();
				ArrayList<Integer> ids = data.getIds();
				init_type_data(db, contentValues, ids, idMap);
				ArrayList<Channel> channels = data.getChannels();
				init_channel_data(db, contentValues, channels);

				db.setTransactionSuccessful();

				result = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				db.endTransaction();
				db.close();
			}
		}
		return result;
	}

	private void init_type_data(SQLiteDatabase db, ContentValues contentValues,
			ArrayList<Integer> ids, HashMap<Integer, String> idMap) {

		for (Integer id : ids) {

			// The single ContentValues is reused for every insert and cleared first, so no column
			// leaks from the previous row. An id with no entry in idMap is stored with a null
			// name.
			contentValues.clear();
			contentValues.put(LiveDBHelper.TYPE_ID, id);
			contentValues.put(LiveDBHelper.TYPE_NAME, idMap.get(id));

			db.insert(LiveDBHelper.TYPE_DB, null, contentValues);
		}
	}

	private void init_source_data(SQLiteDatabase db,
			ContentValues contentValues, Channel channel) {

		// 获得所有源地址
		
		ArrayList<Source> sources = channel.getSources();

		String channel_name = channel.getTitle();

		// The list position x becomes source_order, which is what lets querySources restore the
		// original order. A null sources list throws here, which rolls back initDB's whole
		// transaction.
		final int size = sources.size();
		for (int x = 0; x < size; x++) {
			contentValues.clear();
			contentValues.put(LiveDBHelper.SOURCE_C_NAME, channel_name);
			contentValues.put(LiveDBHelper.SOURCE_ORDER, x);
			contentValues.put(LiveDBHelper.SOURCE_URL, sources.get(x).url);
			db.insert(LiveDBHelper.SOURCE_DB, null, contentValues);
		}
	}

	/**
	 * 频道与分类关系
	 * 
	 * @param db
	 * @param contentValues
	 * @param channel
	 */
	private void init_chan_rel_type(SQLiteDatabase db,
			ContentValues contentValues, Channel channel) {

		final String[] types = channel.getTypes();

		// One link row is written for each type string. A null types array throws here, which
		// rolls back the whole load.
		final int size = types.length;

		for (int x = 0; x < size; x++) {
			contentValues.clear();
			contentValues.put(LiveDBHelper.REL_C_NAME, channel.getTitle());
			contentValues.put(LiveDBHelper.REL_T_ID, types[x]);
			// Kept as the number channel_info stores, so "07" matches the 7 that queryChannels reads back.
			contentValues.put(LiveDBHelper.REL_C_NUM, Integer.valueOf(channel.getNum()));
			db.insert(LiveDBHelper.CHAN_REL_TYPE, null, contentValues);
		}
	}

	private void init_channel_data(SQLiteDatabase db,
			ContentValues contentValues, ArrayList<Channel> channels) {
		final int size = channels.size();

		for (int x = 0; x < size; x++) {
			contentValues.clear();
			Channel chan = channels.get(x);
			contentValues.put(LiveDBHelper.CHANNEL_ID, chan.getId());
			// The channel number is parsed from its string form, so a value that is not an integer
			// throws NumberFormatException and aborts the load. The url column is not written
			// here; the channel's URLs go to channel_source through init_source_data.
			contentValues.put(LiveDBHelper.NUM, Integer.valueOf(chan.getNum()));
			contentValues.put(LiveDBHelper.TITLE, chan.getTitle());
			contentValues.put(LiveDBHelper.ICON, chan.getIcon());
			contentValues.put(LiveDBHelper.TN, chan.getTn());

			db.insert(LiveDBHelper.CHANNEL_INFO_DB, null, contentValues);

			// These two calls reuse and clear contentValues themselves. They run after the
			// channel_info insert, so the channel's own values have already been consumed.
			init_source_data(db, contentValues, chan);

			init_chan_rel_type(db, contentValues, chan);
		}
	}

	public void rebulidDB() {
		// Unlike initDB, this drops and recreates every table, including play history and
		// favorites. The handle it opens is not closed here.
		dbHelper.dropAll(dbHelper.getWritableDatabase());
	}
	
}
