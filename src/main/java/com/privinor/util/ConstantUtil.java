/*
 * Holds constants used across the app: message codes, file names, server endpoints, ids and
 * timings. It also keeps a few mutable static settings, and two helpers that store and read a
 * data-version string in a private preferences file.
 */
package com.privinor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 *常量信息类，包含常量
 */
public class ConstantUtil {

	/**
	 * 加载界面，完成
	 */
	public static final int FINISH_LOAD = 1;
	/**
	 * 检测当前的网络状态
	 */
	public static final int CHECK_NETWORK = 2;
	/**
	 * 加载数据失败
	 */
	public static final int LOAD_DATA_FAIL = 4;
	/**
	 * nano网络超时时间
	 */
	public static final int NANO_HTTP_TIMEOUT = 60;

	/**
	 * 文件路径
	 */
	public static final String ORANGETVPATH = "OrangeTV";
	/**
	 * 推荐软件列表
	 */
	public static final String RECOM_APPS_XML = "recom_list.so";
	public static final String tv_xml = "tvlist.so";
	/**
	 * Both update endpoints end with an empty version parameter, so a version string has to be
	 * appended before use; they differ only in the product value.
	 */
	public static final String url_update = "http://update.vendor.example:10086/update/index.php?product=orange2TV&version=";
	public static final String url_64update = "http://update.vendor.example:10086/update/index.php?product=orangeTV&version=";
	/**
	 * 更新下载的保存路径
	 */
	public static final String update_folder = "privinor";
	/**
	 * apk文件名称
	 */
	public static final String update_file_name = "privinor_livetv.apk";
	/**
	 * Same folder name as update_folder, with a leading slash added.
	 */
	public static final String update_dir = "/privinor";
	public static final String url_replace = "http://stream.vendor.example:10086/live/FLAG";
	
	public static String noteTextFromNet = "";
	/**
	 * Six spellings of one file name, using a hyphen or an underscore and zero, one or two .txt
	 * suffixes.
	 */
	public static final String[] DIY_LIST = {"diy_list.txt","diy-list.txt","diy_list.txt.txt","diy-list.txt.txt","diy_list","diy-list"};
	/**
	 * These four ids are boxed Integers, and all of them lie outside the -128..127 cache. Compare
	 * them with equals or after unboxing, never with == against another Integer.
	 */
	public static final Integer FAVORITE_T_ID=1987;
	public static final Integer SHOP_T_ID=1800;
	public static final Integer DIY_T_ID=3200;
	public static final Integer RECOM_T_ID = 3300;
	/**
	 * 点击播放界面换台间隔时间
	 */
	public static final int JUMP_NEXT_SOURCE_TIME = 10000;
	/**
	 * 乐视源重试时间
	 */
	public static final int RETRY_LETV_SOURCE_TIME = 3000;
	/**
	 * 电视机播放过程中
	 */
	public static final int TV_screen_full = 0x100, TV_screen_16x9 = 0x101, TV_screen_4x3 = 0x102, TV_screen_default = 0x103, TV_core_hw = 0x106, TV_core_sw = 0x107, TV_next = 0x10, TV_last = 0x11, TV_play_next = 0x12,
			TV_popup_list = 0x14,
			TV_specified = 0x15,
			TV_change_source_add = 0x16,
			TV_change_source_lessen = 0x17,
			TV_play = 0x18,
			TV_play_prev = 0x19,
			TV_skip = 0x20,
			TV_choose_num = 0x21,
			TV_change_favorite = 0x22,
			TV_onPrepared = 0x23,
			TV_RedirectUrl = 0x24,
			TV_HIDE_GUIDE_BAR = 0x25,
			TV_SET_DEFAULT_TN = 0x26,
			TV_PARSE_EPG = 0x27,
			TV_PARSE_EPG_SUCCESS = 0x28,
			TV_RECOM_APPS_XML_READSUCCESS = 0x30,
			TV_UPDATE_MSG_DISMIS = 0x31,
			TV_retryCurrent = 0X32; // 重新播放当前的源

	/**
	 * A static final boolean is a compile-time constant inlined into every class that reads it, so
	 * changing it means recompiling those classes.
	 */
	public static final boolean isDisabledAuto = true;//判断是否关闭自动更新功能
	/**
	 * Comma-separated values kept in one mutable string; readers must split on commas.
	 */
	public static String qqNum = "10000001,10000002";
	/**
	 * Unlike the update URLs, this one is not final, so it can be replaced at runtime; isUpdateAds
	 * starts false.
	 */
	public static String URL_UPDATE_ADS = "http://ads.vendor.example:10086/liveApk/Index?type=adslive&product=default";
	public static boolean isUpdateAds = false;

	/**
	 * Writes the version under key live_data in the private preferences file privinor_livetv.
	 * commit writes synchronously, and its boolean result is discarded.
	 */
	public static void putLocalDataVersion(Context mContext, String localDataVersion) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("privinor_livetv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("live_data", localDataVersion);
		mEditor.commit();
	}

	public static String getLocalDataVersion(Context mContext) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("privinor_livetv",
				Context.MODE_PRIVATE);
		// Returns null when nothing has been stored yet, so callers must handle null.
		String islocal = mSharedPreferences.getString("live_data", null);
		return islocal;
	}
}
