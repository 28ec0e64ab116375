/*
 * Sends usage counts to the Umeng MobclickAgent analytics as counted events. The menu counts each
 * go out as a "menu_item_click" event whose item_name comes from a string resource and whose value
 * is the count. A count of zero or less sends nothing for that item. Each film click sends one
 * event, with value 1, to a layout-specific event id.
 */
package com.privinor.util;

import android.content.Context;

import com.privinor.livetv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟数据统计工具类
 * 
 * 
 */
public class UMDateUtil {

	/**
	 * 保存MENU点击率
	 * 
	 * @param mContext
	 * @param cTimesSource
	 * @param cTimesFav
	 * @param cTimesUpdate
	 * @param cTimesSreen
	 * @param cTimesBootup
	 * @param cTimesEpg
	 * @param cTimesClean
	 * @param cTimesCheckNet
	 */
	public static void saveMenuUMData(Context mContext, int cTimesSource,
			int cTimesFav, int cTimesUpdate, int cTimesSreen, int cTimesBootup,
			int cTimesEpg , int cTimesClean, int cTimesCheckNet) {

		// source
		if (cTimesSource > 0) {
			// Each item gets a fresh map so that one event's parameters never carry into another.
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_change_source_click));
			// The count is passed as the event value, so a single call records it in total, for
			// example 3 clicks as value 3.
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesSource);
		}

		// fav
		if (cTimesFav > 0) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_fav_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesFav);
		}

		// update
		if (cTimesUpdate > 0) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_update_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesUpdate);
		}

		// screen
		if (cTimesSreen > 0) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_change_screen_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesSreen);
		}

		// bootup
		if (cTimesBootup > 0) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_boot_up_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesBootup);
		}

		// epg
		if (cTimesEpg > 0) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_epg_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data,
					cTimesEpg);
		}
		
		// 清理
		if(cTimesClean > 0){
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_clean_click));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data, cTimesClean);
		}
		
		// 检测
		if(cTimesCheckNet > 0){
			Map<String, String> data = new HashMap<String, String>();
			data.put("item_name",
					mContext.getString(R.string.um_data_menu_check_net));
			MobclickAgent.onEventValue(mContext, "menu_item_click", data, cTimesCheckNet);
		}
	}

	public static void saveMoreTVUMData(Context mContext, int index,
			String name) {
		Map<String, String> data = new HashMap<String, String>();
		// For index 2 and name "X", the string is "position at [2] film name is[X]".
		data.put("film_name", "position at [" + index
				+ "] film name is[" + name + "]");
		// Each click is recorded on its own with value 1.
		MobclickAgent.onEventValue(mContext, "moretv_layout_click",
				data, 1);
	}

	public static void saveGoliveUMData(Context mContext, int index,
			String name) {
		Map<String, String> data = new HashMap<String, String>();
		// Uses the same string format as saveMoreTVUMData, but sends it under the
		// "golive_layout_click" event id.
		data.put("film_name", "position at [" + index
				+ "] film name is[" + name + "]");
		MobclickAgent.onEventValue(mContext, "golive_layout_click",
				data, 1);
	}
}
