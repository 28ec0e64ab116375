/*
 * Static helpers around SharedPreferences, plus file and package utilities. Strings, booleans and
 * ints go to three separate private preference files, each with save, read and clear methods, and
 * channel and app version each have their own file. The save and read methods are synchronized on
 * the class and commit synchronously. The static fields hold ad metadata that the threads started
 * by checkAdsVersion and downloadAds use. Other helpers find the first existing file on external
 * storage, delete files recursively, check for a launchable package, and open the package
 * installer.
 */
package com.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.live.activity.MainActivity;

import java.io.File;
import java.util.List;

public class AppPrefs {

    /**
     * Shared with AdsDownloadTask, which reads adsUrl and adsExtension to build its download and
     * saves adsVersion under the key ads_version.
     */
    public static String adsVersion = "";
    public static String adsUrl = "";
    public static String adsExtension = "";
    public static List installedApps = null;
    public static long lastCheckTime = 0;

    /**
     * commit writes synchronously and its boolean result is not checked; synchronized makes
     * callers of these methods take turns on the AppPrefs class.
     */
    public synchronized static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("SP_DATA",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized static String getString2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SP_DATA",
                Context.MODE_PRIVATE);
        // A missing key reads as the empty string.
        String value = sp.getString(key, "");
        return value;
    }

    public synchronized static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("SP_BOOL_DATA",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public synchronized static boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("SP_BOOL_DATA",
                Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, defaultValue);
        return value;
    }

    public synchronized static void saveInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("SP_INT_DATA",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized static int getInt2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SP_INT_DATA",
                Context.MODE_PRIVATE);
        // A missing key reads as -1, so a stored -1 looks the same as an absent key; Downloader
        // stores content lengths here, and an unknown length is also -1.
        int value = sp.getInt(key, -1);
        return value;
    }

    /**
     * Each clear method wipes every key in one file; unlike the save and read methods, they are
     * not synchronized.
     */
    public static void clearStringPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_DATA", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void clearIntPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_INT_DATA", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void clearBoolPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_BOOL_DATA", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns the absolute path of the first name, in array order, that is a regular file under
     * the external storage root. It returns null when storage is not mounted or no name matches.
     * For example, with diy-list.txt present and diy_list.txt absent, the second candidate's path
     * is returned.
     */
    public static String findExistingFile(String[] fileNames) {
        String root = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getPath();
            for (String fname : fileNames) {
                File temp = new File(root + "/" + fname);
                DebugLog.logSpecial("found file : " + temp.getAbsolutePath());
                if (temp.isFile()) {
                    return temp.getAbsolutePath();
                }
            }
        }

        return null;
    }

    public synchronized static void saveChannel(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("APP_CHANNEL", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("channel", value);
        editor.commit();
    }

    public synchronized static String getChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("APP_CHANNEL", Context.MODE_PRIVATE);
        String value = sp.getString("channel", "");
        return value;
    }

    public synchronized static void saveAppVersion(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("app_version", value);
        editor.commit();
    }

    public synchronized static String getAppVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
        String value = sp.getString("app_version", "");
        return value;
    }


    /**
     * Deletes every file beneath the path; directories, the top one included, are walked but left
     * in place.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();

            if(files != null && files.length != 0){
                for (int i = 0; i < files.length; i++)
                    deleteRecursive(files[i]);
            }
        }
    }


    /**
     * Returns true only when the package has at least one activity for MAIN with the LAUNCHER
     * category. An installed package without a launcher entry reports false, and an empty or null
     * name returns false at once.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if(TextUtils.isEmpty(uri)){
            return false;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        if(pkgAppsList != null){
            for(Object info : pkgAppsList){
                ResolveInfo resolveInfo = (ResolveInfo)info;
                String appUri = resolveInfo.activityInfo.applicationInfo.packageName;

                if(uri.equals(appUri)){
                    return true;
                }
            }
        }
        return false;
    }

    public static void checkAdsVersion(Context context){
        Log.i("AdsLog", "checkAdsVersion");
        // Runs AdsVersionCheckTask on a new thread and returns immediately.
        new Thread(new AdsVersionCheckTask(context)).start();
    }

    public static void downloadAds(Context context){
        // Starts a fresh AdsDownloadTask thread on every call.
        new Thread(new AdsDownloadTask(context)).start();
    }

    public static void openApkInstaller(Context context, String filePath){
        if(!TextUtils.isEmpty(filePath) && MainActivity.resumed){
            try{
                Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentInstall.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                context.startActivity(intentInstall);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as openApkInstaller but with neither the resumed check nor the catch, so a failed
     * startActivity reaches the caller.
     */
    public static void openApkInstallerUnchecked(Context context, String filePath){
        if(!TextUtils.isEmpty(filePath)){
            Intent intentInstall = new Intent(Intent.ACTION_VIEW);
            intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentInstall.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(intentInstall);
        }
    }
}
