/*
 * Lazily created singleton that reads and writes channel play history, favorites and last-played
 * URLs through ChannelDbHelper. savePlayRecord writes one play_info row per channel id by updating
 * first and inserting only when no row matched. getLastPlayedChannel and getPlayedUrls read that
 * table back. setFavorite and getFavoriteNames manage the channel_fav rows. Most methods open the
 * database per call and close it before returning; getFavoriteNames and resetDatabase leave it
 * open.
 */
package com.live.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.live.application.MyApp;
import com.live.model.ChannelInfo;
import com.live.model.ExtendedChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelStore {
    private static ChannelStore instance = null;
    private ChannelDbHelper dbHelper;

    /**
     * The null check is unsynchronized, so the first call should come from a single thread to
     * avoid building two instances.
     */
    public static ChannelStore getInstance(){
        if(instance == null){
            instance = new ChannelStore();
        }
        return instance;
    }

    private ChannelStore() {
        dbHelper = new ChannelDbHelper(MyApp.getInstance());
    }

    /**
     * Returns the most recently played channel, or null when play_info is empty or the query
     * throws.
     */
    public ExtendedChannelInfo getLastPlayedChannel() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The LEFT JOIN matches play_info.p_c_name against channel_info.title, so a play row
            // with no matching channel still comes back, with null channel columns; the descending
            // last_time order puts the latest play first.
            cursor = db.rawQuery("SELECT * FROM play_info LEFT JOIN channel_info ON play_info.p_c_name = channel_info.title ORDER BY play_info.last_time desc", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ExtendedChannelInfo channelInfo = new ExtendedChannelInfo();
                // Setters do not follow the column names: id becomes title, num becomes logo URL,
                // url becomes description, icon becomes summary and title becomes id, so callers
                // must read these fields with that mapping in mind.
                channelInfo.setTitle(cursor.getString(cursor.getColumnIndex("id")));
                channelInfo.setLogoUrl(cursor.getString(cursor.getColumnIndex("num")));
                channelInfo.setDescription(cursor.getString(cursor.getColumnIndex("url")));
                channelInfo.setSummary(cursor.getString(cursor.getColumnIndex("icon")));
                channelInfo.setId(cursor.getString(cursor.getColumnIndex("title")));
                channelInfo.setIndex(cursor.getInt(cursor.getColumnIndex("tn")));
                // t_id and t_index are the typeId and channelIndex that savePlayRecord stored;
                // they are exposed as rank and level.
                int rank = cursor.getInt(cursor.getColumnIndex("t_id"));
                channelInfo.setRank(rank);
                int level = cursor.getInt(cursor.getColumnIndex("t_index"));
                channelInfo.setLevel(level);
                return channelInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            // Closing here is not final: the next getReadableDatabase call on the helper reopens
            // the database.
            db.close();
        }
        return null;
    }
    /**
     * Returns every stored favorite name in scan order; a name inserted twice appears twice. Only
     * the cursor is closed, not the database, and a failing query throws before the try block.
     */
    public ArrayList getFavoriteNames() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("channel_fav", null, null, null, null, null, null);
        ArrayList<String> names = new ArrayList<String>();
        try{
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("c_fav_name"));
                names.add(name);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return names;
    }
    /**
     * synchronized serializes saves on the single instance, so two concurrent calls cannot both
     * find no row and insert duplicates.
     */
    synchronized public void savePlayRecord(ChannelInfo channelInfo, int typeId, int channelIndex, String url) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values;
            values = new ContentValues();
            values.put("p_c_name", channelInfo.getId());
            values.put("t_id", typeId);
            values.put("t_index", channelIndex);
            // Wall-clock milliseconds here decide which row getLastPlayedChannel treats as latest.
            values.put("last_time", System.currentTimeMillis());
            values.put("last_url", url);
            try {
                int rd = db.update("play_info", values, "p_c_name =?", new String[]{channelInfo.getId()});
                // update returns the number of rows changed; 0 means this channel id has no play
                // row yet. If several rows share the id, all of them are updated.
                if (rd == 0) {
                    //There is no original record，insert
                    try {
                        db.insert("play_info", null, values);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                }
                values.clear();
                db.close();
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps each played channel id to its last URL; if an id appears in several rows, the row read
     * last wins. An empty table gives an empty map.
     */
    public HashMap getPlayedUrls() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("play_info", null, null, null, null, null, null);
        HashMap<String, String> playUrls = new HashMap<>();
        try {
            while (cursor.moveToNext()) {
                String pName = cursor.getString(cursor.getColumnIndex("p_c_name"));
                String lastUrl = cursor.getString(cursor.getColumnIndex("last_url"));
                playUrls.put(pName, lastUrl);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return playUrls;
    }

    public void setFavorite(ChannelInfo channelInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        // isEnabled chooses the action. True inserts a favorite row without checking for an
        // existing one, so enabling twice stores two rows. False deletes every row with that id.
        if(channelInfo.isEnabled()) {
            values.put("c_fav_name", channelInfo.getId());
            values.put("favorite", 1);
            db.insert("channel_fav", null, values);
        } else{
            db.delete("channel_fav", "c_fav_name = ?", new String[]{channelInfo.getId()});
        }
        db.close();
    }

    /**
     * Erases all tables, including play history and favorites, through recreateTables; the
     * database handle is not closed afterwards.
     */
    public void resetDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.recreateTables(db);
    }
}
