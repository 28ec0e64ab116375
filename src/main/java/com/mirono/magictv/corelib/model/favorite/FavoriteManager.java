/*
 * Builds the favorites service request URLs for adding, deleting and listing a program, and hands
 * each one to a parser. It returns that parser's result, or null if an exception is thrown. One
 * eagerly created instance is shared through GetInstance. All three requests start from
 * getFavoriteUrl and differ only in their query parameters. ltype, tvid and the package name are
 * concatenated without URL encoding.
 */
package com.mirono.magictv.corelib.model.favorite;

import android.content.Context;

import java.util.Date;

/**
 * 收藏
 */
public class FavoriteManager {
    /**
     * Created when the class loads, so GetInstance never returns null and needs no locking.
     */
    private static FavoriteManager instance = new FavoriteManager();

    private FavoriteManager() {
        super();
    }

    public static FavoriteManager GetInstance() {
        return instance;
    }

    /**
     * 添加收藏
     */
    public DataResult addFavorite(String tvid, String ltype, Context context) {
        // Stays null if setUrl or getInfo throws. It is also null when the parser never reached
        // its document-start event.
        DataResult info = null;
        // ftype 1添加收藏 2删除收藏
        String url = getFavoriteUrl()
                + "ctype=2&ftype=1&uid=21&oemid=765&hid=5cc6d0998a97&ltype="
                + ltype + "&tvid=" + tvid + "&package="
                + context.getPackageName();
        DataResultParser infoParser = new DataResultParser();
        try {
            infoParser.setUrl(url);
            // getInfo is read right after setUrl on the same parser, so the result reflects
            // whatever that parser holds once setUrl returns.
            info = infoParser.getInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 删除收藏
     */
    public DataResult deleteFavorite(String tvid, String ltype, Context context) {
        DataResult info = null;
        String url = getFavoriteUrl()
                + "ctype=2&ftype=2&uid=21&oemid=765&hid=5cc6d0998a97&ltype="
                + ltype + "&tvid=" + tvid + "&package="
                + context.getPackageName();
        DataResultParser infoParser = new DataResultParser();
        try {
            infoParser.setUrl(url);
            info = infoParser.getInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 删除所有收藏
     */
    public void deleteAllFavorite() {

    }

    /**
     * 查询某节目是否被收藏
     */
    public boolean isFavorite(String wid) {

        return false;
    }

    /**
     * 取得收藏列表
     */
    public FavoriteProgramInfo getFavoriteList(Context context) {
        FavoriteProgramInfo info = null;

        // No ftype, since 1 and 2 mean add and delete. The time value is
        // Date.toString(), which differs per call and holds unencoded spaces.
        String url = getFavoriteUrl()
                + "ctype=2&uid=21&oemid=765&hid=5cc6d0998a97&package="
                + context.getPackageName() + "&time=" + new Date();
        FavoriteProgramInfoParser parser = new FavoriteProgramInfoParser();
        try {
            parser.setUrl(url);
            info = parser.getFavoriteProgramInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取收藏数据接口地址
     */
    public String getFavoriteUrl() {
        // Ends with '?', so callers append the query directly with no leading '&'.
        return "http://api.example/usrarea_2300/level_0/b2b/livetv/service.php?";
    }

}
