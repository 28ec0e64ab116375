/*
 * Turns menu usage counters and film clicks into Umeng analytics events sent through
 * MobclickAgent.onEventValue. Each event carries a one-entry attribute map and a numeric value.
 * Every menu item shares the event id menu_item_click, and the item_name text taken from string
 * resources tells the items apart.
 */
package com.live.util;

import android.content.Context;

import com.privinor.livetv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtils {

    /**
     * Sends at most eight events, one for each counter above zero, with that counter as the value;
     * zero or negative counters send nothing. For example, point=3 with every other counter 0
     * yields a single menu_item_click event of value 3 carrying the change-source label.
     */
    public static void reportMenuClicks(Context context, int point, int fav, int update,
            int changeScreen, int bootUp, int epg, int clean,int netCheck) {
        // A fresh map is built for every event, so no attribute carries over from one item into
        // the next.
        Map<String, String> map = null;
        if (point > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_change_source_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, point);
        }
        if (fav > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_fav_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, fav);
        }
        if (update > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_update_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, update);
        }
        if (changeScreen > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_change_screen_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, changeScreen);
        }
        if (bootUp > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_boot_up_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, bootUp);
        }
        if (epg > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_epg_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, epg);
        }
        if (clean > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_clean_click));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, clean);
        }
        if (netCheck > 0) {
            map = new HashMap<String, String>();
            map.put("item_name",
                    context.getString(R.string.um_data_menu_check_net));
            MobclickAgent.onEventValue(context, "menu_item_click",
                    map, netCheck);
        }
    }
    
    /**
     * Always sends one mirono_layout_click event of value 1. Position 2 and name News give the
     * attribute text position at [2] film name is[News], and a null name shows as null.
     */
    public static void reportFilmClick(Context context, int position, String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("film_name", "position at [" + position + "] film name is[" + name + "]");
        MobclickAgent.onEventValue(context, "mirono_layout_click",
                map, 1);
    }
}
