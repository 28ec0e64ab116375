/*
 * Static settings: candidate file names for a user list, four fixed integer codes, holders for an
 * update URL and version, an ads endpoint, and a flag that makes AdsDownloadTask delete and
 * refetch its file.
 */
package com.live.util;

public class AppConfig {
    public static final String[] diyFileNames = {
            "diy_list.txt",
            "diy-list.txt",
            "diy_list.txt.txt",
            "diy-list.txt.txt",
            "",
            ""
    };
    public static final Integer firstCode = 1987;
    public static final Integer secondCode = 1800;
    public static final Integer thirdCode = 3200;
    public static final Integer fourthCode = 3300;
    public static String updateUrl = "";
    public static String updateVersion = "";
    public static  String adsUrl = "http://ads.streambox.example:10086/liveApk/Index?type=adslive&product=default";
    public static boolean forceRedownload = false;
}
