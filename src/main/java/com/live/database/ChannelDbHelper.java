/*
 * Defines the SQLite schema behind ChannelStore. onCreate builds six tables (channel types,
 * per-channel sources, channel info, play history, channel-type relations and favorites) plus
 * lookup indexes. Both onUpgrade and recreateTables drop those six tables and call onCreate again.
 * Any schema version change therefore erases everything stored, including play history and
 * favorites.
 */
package com.live.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper {

    public ChannelDbHelper(Context context) {
        // The null argument selects the default cursor factory; raising the version 5 makes
        // onUpgrade run on existing installs, which wipes all data.
        super(context, "privinor_live_tv2", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String typeSql = "CREATE TABLE IF NOT EXISTS channel_type(id Integer primary key autoincrement,type_id Integer, type_name text)";
        db.execSQL(typeSql);
        String c_des_sql = "CREATE TABLE IF NOT EXISTS channel_source(channel_name text, source_order Integer, source_url text)";
        db.execSQL(c_des_sql);
        // tn defaults to 0, so rows inserted without it read back as 0.
        String infoSql = "CREATE TABLE IF NOT EXISTS channel_info(id text,num Integer,title text,url text, icon text, epg text, tn Integer DEFAULT 0)";
        db.execSQL(infoSql);
        String playSql = "CREATE TABLE IF NOT EXISTS play_info(p_c_name text,t_id Integer, t_index Integer,last_time long,last_url text)";
        db.execSQL(playSql);
        String r_c_sql = "CREATE TABLE IF NOT EXISTS c_rel_t(id Integer primary key autoincrement,rel_c_name text, c_num text, rel_tid text)";
        db.execSQL(r_c_sql);
        // Nothing enforces unique names here, so repeated inserts of one channel name create
        // duplicate favorite rows.
        String info_fav = "CREATE TABLE IF NOT EXISTS channel_fav(c_fav_name text, favorite Integer default 0)";
        db.execSQL(info_fav);
        String idxSourceSql = "CREATE INDEX IF NOT EXISTS idxSourceCname on channel_source(channel_name)";
        db.execSQL(idxSourceSql);
        String idxRelChannelSql = "CREATE INDEX IF NOT EXISTS idRelCname on c_rel_t(rel_c_name)";
        db.execSQL(idxRelChannelSql);
        String idxRelTypeSql = "CREATE INDEX IF NOT EXISTS idRelCname on c_rel_t(c_num)";
        db.execSQL(idxRelTypeSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS channel_type");
        db.execSQL("DROP TABLE IF EXISTS channel_source");
        db.execSQL("DROP TABLE IF EXISTS channel_info");
        db.execSQL("DROP TABLE IF EXISTS c_rel_t");
        db.execSQL("DROP TABLE IF EXISTS play_info");
        db.execSQL("DROP TABLE IF EXISTS channel_fav");
        onCreate(db);
    }

    /**
     * Does the same drop-and-rebuild as onUpgrade, but on demand; ChannelStore.resetDatabase calls
     * it. In SQLite, dropping a table also drops its indexes, so onCreate can create them again.
     */
    public void recreateTables(SQLiteDatabase db) {
        String[] tables = new String[]{
                "channel_type",
                "channel_source",
                "channel_info",
                "c_rel_t",
                "play_info",
                "channel_fav"
        };
        for (String table: tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        try {
            onCreate(db);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
