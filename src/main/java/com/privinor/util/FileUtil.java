/*
 * Static helpers for the app's local storage, package checks and ad video downloads. Preferences
 * are split into separate files by value type (strings, booleans, ints), with channel and version
 * kept in their own files, and each clear method empties only one of these. checkAdsVersion runs
 * on a background thread: it parses the ad XML into the shared static fields and adsList, then
 * records remote content lengths. updateAdsVideo and updateShopVideo read those same fields, so
 * they depend on that thread having finished. Both downloads resume from the current local file
 * length with a byte-range request and store the version before copying any bytes.
 */
package com.privinor.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.privinor.activity.MainActivity;
import com.privinor.activity.WelcomLiveTV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FileUtil {
	// 写文件
	public static boolean writeFile(String PATH, String name, String content) {
		// Returns true only if write, flush and close all succeed, and false on any IOException.
		// The target is created or overwritten, never appended to.
		boolean result = false;
		File file = new File(PATH, name);
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.flush();
			writer.close();
			result = true;
		} catch (IOException e) {
			return result;
		}
		return result;
	}

	/**
	 * 向sharepref写数据
	 * 
	 * @param mContext
	 * @param valueName
	 * @param info
	 */
	public synchronized static void saveStringData(Context mContext,
			String valueName, String info) {
		// Uses the same SP_DATA file that clearSpData empties. Because commit writes
		// synchronously, the value is on disk when the method returns.
		SharedPreferences settings = mContext.getSharedPreferences("SP_DATA",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(valueName, info);
		editor.commit();
	}

	/**
	 * shareprefs 读取String数据
	 * 
	 * @param mContext
	 * @param listName
	 * @return
	 */
	public synchronized static String parseStringData(Context mContext,
			String listName) {
		SharedPreferences settings = mContext.getSharedPreferences("SP_DATA",
				Context.MODE_PRIVATE);
		// A missing key yields an empty string, not null, so callers such as checkAdsVersion can
		// call equals on the result directly.
		String string = settings.getString(listName, "");

		return string;
	}

	/**
	 * 向sharepref写boolean数据
	 * 
	 * @param mContext
	 * @param valueName
	 * @param info
	 */
	public synchronized static void saveBooleanData(Context mContext,
			String valueName, boolean info) {
		// Booleans have their own file, so clearSpData and clearIntSpData leave them untouched.
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_BOOL_DATA", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(valueName, info);
		editor.commit();
	}

	/**
	 * shareprefs 读取boolean数据
	 * 
	 * @param mContext
	 * @param listName
	 * @param defaultReturn
	 * @return
	 */
	public synchronized static boolean parseBooleanData(Context mContext,
			String listName, boolean defaultReturn) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_BOOL_DATA", Context.MODE_PRIVATE);
		boolean string = settings.getBoolean(listName, defaultReturn);

		return string;
	}

	/**
	 * shareprefs 保存int数据
	 * 
	 * @param mContext
	 * @param listName
	 * @param info
	 */
	public synchronized static void saveIntData(Context mContext,
			String listName, int info) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_INT_DATA", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(listName, info);
		editor.commit();
	}

	/**
	 * shareprefs 读取int数据
	 * 
	 * @param mContext
	 * @param listName
	 * @return
	 */
	public synchronized static int parseIntData(Context mContext,
			String listName) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_INT_DATA", Context.MODE_PRIVATE);
		// -1 marks a missing key, so a stored -1 cannot be told apart from no value at all.
		int string = settings.getInt(listName, -1);

		return string;
	}

	/**
	 * shareprefs 清空数据
	 * 
	 * @param mContext
	 */
	public static void clearSpData(Context mContext) {
		// Empties only the string store; the int, boolean, channel and version stores are kept.
		SharedPreferences settings = mContext.getSharedPreferences("SP_DATA",
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * shareprefs 清空int数据
	 * 
	 * @param mContext
	 */
	public static void clearIntSpData(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_INT_DATA", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * shareprefs 清空boolean数据
	 * 
	 * @param mContext
	 */
	public static void clearBoolSpData(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"SP_BOOL_DATA", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 查找sd卡中的文件
	 * 
	 * @param names 文件名称
	 * @return 返回文件路径
	 */
	public static String findFileInSDCard(String[] names) {

		// 首先判断sd卡是否存在

		boolean isExist = false;
		String SDPATH = null;
		// Names are searched only when external storage is mounted; otherwise the method returns
		// null without checking any name.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			SDPATH = sdDir.getPath();
			isExist = true;
		} else {
			isExist = false;
		}
		if (isExist) {
			// Names are tried in array order and the first existing file wins. For example, with
			// {"a.txt","b.txt"} where both exist, the path of a.txt is returned.
			for (String s : names) {
				File file = new File(SDPATH + "/" + s);
				LogUtils.specialLog("found file : " + file.getAbsolutePath());
				if (file.exists()) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * 向shareprefs 存入渠道号
	 * 
	 * @param mContext
	 * @param info
	 */
	public synchronized static void saveAppChannel(Context mContext,
			String info) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"APP_CHANNEL", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		// A single fixed key is used, so each save replaces the previous channel.
		editor.putString("channel", info);
		editor.commit();
	}

	/**
	 * 读取shareprefs 存入渠道号
	 * 
	 * @param mContext
	 */
	public synchronized static String getAppChannel(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				"APP_CHANNEL", Context.MODE_PRIVATE);
		String channel = settings.getString("channel", "");
		return channel;
	}

	/**
	 * 向SharePreferences写版本信息
	 * 
	 * @param mContext
	 * @param version
	 */
	public synchronized static void saveVerData(Context mContext,
			String version) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"APP_VERSION", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("app_version", version);
		editor.commit();
	}

	/**
	 * 从SharePreferences读取版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public synchronized static String parseVerData(Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"APP_VERSION", Context.MODE_PRIVATE);
		String version = preferences.getString("app_version", "");
		return version;

	}

	/**
	 * 深度遍历文件夹并且删除
	 * 
	 * @param file
	 */
	public static void deleteDeep(final File file) {
		// Regular files are deleted and directories are descended into, but the directory entries
		// themselves are left in place. An empty or unlistable directory (listFiles returning
		// null) ends that branch.
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childs = file.listFiles();
			if (childs == null || childs.length == 0) {
				return;
			}
			for (int i = 0; i < childs.length; i++) {
				deleteDeep(childs[i]);
			}
		}
	}

	/**
	 * 根据包名判断是否已安装
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String pkgName) {

		boolean flag = false;
		// A null or empty package name returns false before the package manager is queried.
		if (TextUtils.isEmpty(pkgName))
			return flag;
		// Only launcher activities are queried, so a package that has no launcher entry reports
		// false.
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packageManager = context.getPackageManager();

		List<ResolveInfo> ResolveInfos = packageManager
				.queryIntentActivities(mainIntent, 0);

		if (ResolveInfos != null) {
			for (ResolveInfo app : ResolveInfos) { // 筛选，查看所有应用程序的包名
				if ((pkgName).equals(app.activityInfo.applicationInfo.packageName)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 安装指定路径的apk（仅在主界面处于前台时）
	 * 
	 * @param mContext
	 * @param path
	 */
	public static void startInstallApp(Context mContext, String path) {

		if (!TextUtils.isEmpty(path)) {
			// The install screen opens only while MainActivity.activityIsTop is true; otherwise
			// nothing happens. Failures from startActivity are caught and printed.
			if (MainActivity.activityIsTop) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The URI is built by prefixing the raw path, so the path is expected to be
					// absolute.
					intent.setDataAndType(Uri.parse("file://" + path),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 安装指定路径的apk
	 * 
	 * @param mContext
	 * @param path
	 */
	public static void startInstallApps(Context mContext, String path) {

		// Unlike startInstallApp, there is no foreground check and no catch, so a startActivity
		// failure reaches the caller.
		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * 按行读取文件，只保留“名称,地址”两段格式的行
	 * 
	 * @param path
	 * @param name
	 * @param id
	 * @return
	 */
	public static ArrayList<String> readFile(String path, String name, int id) {
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader;
		BufferedReader bufferedReader;
		ArrayList<String> names = new ArrayList<String>();
		try {
			File file = new File(path);
			fileInputStream = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fileInputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			while (true) {
				String temp = bufferedReader.readLine();

				if (temp == null) {
					break;
				} else {
					// Full-width commas become ASCII commas and all spaces are dropped before the
					// line is checked. The unmodified line temp is what gets stored.
					String formateLine = temp.replace("，", ",").replace(" ", "");
					String[] data = new String[]{};
					// Lines shorter than 5 characters after normalization are skipped.
					if(formateLine.length()<5){
						continue;
					}
					// This check is needed because split drops trailing empty parts. For example,
					// "a,b," splits into ["a","b"] and would otherwise pass as two parts.
					if(formateLine.endsWith(",")){
						continue;
					}
					if(formateLine.split(",").length == 2){
						data = formateLine.split(",");
					}
					if (data != null && data.length == 2) {
						names.add(temp);
					}
					
				}
				
			}
			return names;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If the file cannot be opened the list is empty; on a read error it holds the lines
		// accepted up to that point.
		return names;
	}
	
    /**
     * 读取文件内容，每行去掉首尾空白后拼接
     * @param fileName
     * @return
     */
    public static  String readFileContent(String fileName){
    	File file = new File(fileName);
    	BufferedReader bf;
    	StringBuilder sb = new StringBuilder();
		try {
			// Trimmed lines are joined with no separator, so line breaks are lost. For example, "
			// ab " followed by " cd" gives "abcd". On an IOException, whatever was read so far is
			// returned, which is empty if the file could not be opened.
			bf = new BufferedReader(new FileReader(file));
			String content = "";
			while (content != null) {
				content = bf.readLine();
				if (content == null) {
					break;
				}
				sb.append(content.trim());
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return sb.toString();
    }

	/**
	 * These values come from the last ad XML parsed by checkAdsVersion; they stay empty or 0 until
	 * a parse succeeds.
	 */
	public static  String ADS_VERSION = "";
    public static  String ADS_PATH = "";
    public static  String ADS_VIDEO_TYPE = "";
    /**
     * Server-reported size of the main ad video. It is -1 when the response carries no
     * Content-Length.
     */
    public static  long ADS_NET_LENGTH = 0;
    /**
     * Null until a channels tag is parsed. Each map holds one channel element's attributes, plus a
     * "length" entry added later.
     */
    public static List<HashMap<String, String>> adsList;

	/**
	 * Returns at once and does all work on a new thread, so the static fields are not yet set when
	 * the call returns.
	 */
	public static void checkAdsVersion(final Context mContext) {
	     Log.i("AdsDebug", "checkAdsVersion");
		new Thread(new Runnable() {	
			@Override
			public void run() {
				XmlPullParser parser =null;
				try {
					URL aURL = new URL(ConstantUtil.URL_UPDATE_ADS);
					HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
					conn.connect();
					InputStream instream = conn.getInputStream();
					try {


					parser = Xml.newPullParser();
					parser.setInput(instream, "UTF-8");
					int eventType = parser.getEventType();
					HashMap<String, String> adsMap = null;

					while (eventType != XmlPullParser.END_DOCUMENT) {  
						String nodeName = parser.getName();
						switch (eventType) {
						case XmlPullParser.START_TAG: 
							// The media attributes are read by position: first the version, second
							// the path, third the video type. Their order in the XML therefore
							// matters.
							if ((nodeName).equals("media")) {							
								ADS_VERSION = parser.getAttributeValue(0);
								ADS_PATH = parser.getAttributeValue(1);
								ADS_VIDEO_TYPE = parser.getAttributeValue(2);
							}else if((nodeName).equals("channels")){
								// Each channels tag replaces the list. A channel tag before any
								// channels tag finds adsList null; the resulting exception is
								// caught below and stops the parse.
								adsList = new ArrayList<HashMap<String, String>>();
							}else if((nodeName).equals("channel")){
								adsMap = new HashMap<String, String>();
								for(int i = 0; i< parser.getAttributeCount(); i++){
									String key = parser.getAttributeName(i);
									String value = parser.getAttributeValue(i);
									adsMap.put(key, value);
								}
								adsList.add(adsMap);
							}
							break;
						default:
							break;
						}
						eventType = parser.next();
					}
					} finally {
						try {
							instream.close();
						} finally {
							conn.disconnect();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

				
				if(!TextUtils.isEmpty(ADS_PATH)){
					try {
						URL url;
						URLConnection con;
						url = new URL(ADS_PATH);
						con = url.openConnection();
						con.connect();
						ADS_NET_LENGTH = con.getContentLength();
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					final String oldVersion = FileUtil.parseStringData(mContext,"ads_version");
					
					// This is true whenever the remote version differs from the saved ads_version,
					// including the first run when nothing is saved yet. updateAdsVideo uses it to
					// decide whether to discard the local file.
					ConstantUtil.isUpdateAds = !oldVersion.equals(ADS_VERSION);

					
					// Checking null in the loop condition covers XML that has no channels element.
					for(int i = 0;adsList != null && i<adsList.size();i++){
						try {
							URL ui;
							URLConnection con;
							// A channel without a url attribute makes the URL constructor throw;
							// the exception is caught and the loop moves on to the next entry.
							ui = new URL(adsList.get(i).get("url"));
							con = ui.openConnection();
							con.connect();
							long netLength = con.getContentLength();
							adsList.get(i).put("length", String.valueOf(netLength));
							con.getContentLength();

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
				
				}

			}
		}).start();
		
		
	

	}
	
	public static void updateAdsVideo(final Context mContext){
		new Thread(new Runnable() {		
			@Override
			public void run() {
				// The file name comes from ADS_VIDEO_TYPE. For example, type "mp4" gives ads.mp4
				// in the video folder.
				File saveFile = new File(Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/ads." + FileUtil.ADS_VIDEO_TYPE);
				
				Log.i("AdsDebug","file Name == " + Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/ads." + FileUtil.ADS_VIDEO_TYPE);

				// The canonical-path check rejects a type containing segments such as "../" that
				// would place the file outside the video folder.
				if (!isInsideFolder(new File(Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/"), saveFile)) {
					Log.i("AdsDebug", "invalid ads file name");
					return;
				}

				// When the version changed, the old file is deleted so the resume offset starts at
				// 0 instead of appending new bytes to old ones.
				if(ConstantUtil.isUpdateAds){
					saveFile.delete();
				}
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/");
				if (!file.exists()) {
					file.mkdirs();
				}
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try { 
					// 断点续传：从已下载的长度开始请求
					long startSize = saveFile.length();
					URL url = new URL(FileUtil.ADS_PATH); 
					URLConnection con = url.openConnection();
					con.setRequestProperty("RANGE", "bytes=" + startSize +"-");
					InputStream is = con.getInputStream();
					RandomAccessFile fos = null;
					try {
					// Mode "rwd" writes file content synchronously to storage.
					fos = new RandomAccessFile(saveFile,"rwd");
					int readCount = 0;  
					byte[] b = new byte[100*1024];  
					// The version is saved before any byte is copied. A later run therefore sees
					// an interrupted download as current and resumes it rather than deleting it.
					FileUtil.saveStringData(mContext, "ads_version", FileUtil.ADS_VERSION);
					WelcomLiveTV.AddAdsCount(mContext, -1);
					while ((readCount = is.read(b)) > 0) {  
						// Seeking before each chunk keeps the write position in step with
						// startSize.
						fos.seek(startSize);
						fos.write(b, 0, readCount);
						// A progress line is logged only when the offset is a multiple of 50.
						if(startSize%50 == 0){
							Log.i("AdsDebug", "ads downLoading " + startSize);
						}
						startSize = startSize + readCount;  					
					}  
					} finally {
						try {
							is.close();
						} finally {
							if (fos != null) {
								fos.close();
							}
						}
					}
					
				} catch (Exception e) {  
					
					e.printStackTrace(); 
					
				} 

			}
		}).start();
	}
	
	
	
	
	/**
	 * The separator is appended so that a sibling folder sharing the prefix, such as "video2",
	 * does not pass. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * adsList must already hold an entry at position. The file is named from the index and the
	 * entry's type; for example, position 2 with type "mp4" gives ads2.mp4.
	 */
	public static void updateShopVideo(final int position,final Context mContext){
		new Thread(new Runnable() {		
			@Override
			public void run() {
				// The flag goes back to false only after the copy loop finishes without an
				// exception.
				MainActivity.isDownloadAds = true;
				String path = Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/ads"+position+"." + (String) adsList.get(position).get("type");
				File saveFile = new File(path);				
				if (!isInsideFolder(new File(Environment.getExternalStorageDirectory()
						+ "/OrangeTV/video/"), saveFile)) {
					Log.i("AdsDebug", "invalid ads file name");
					return;
				}
				// There is no version-based delete here, so an existing file is always resumed.
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try { 
					// 断点续传：从已下载的长度开始请求
					long startSize = saveFile.length();
					String url = (String) adsList.get(position).get("url");
					String version =  (String) adsList.get(position).get("ver");
					URL ul = new URL(url);
					URLConnection con = ul.openConnection();
					con.setRequestProperty("RANGE", "bytes=" + startSize +"-");
					InputStream is = con.getInputStream();
					RandomAccessFile fos = null;
					try {
					fos = new RandomAccessFile(saveFile,"rwd");
					int readCount = 0;  
					byte[] b = new byte[100*1024];  
					// Each entry has its own version key; for example, position 2 uses
					// "ads2_version".
					FileUtil.saveStringData(mContext, "ads"+position+"_version", version);
					while ((readCount = is.read(b)) > 0) {  
						fos.seek(startSize);
						fos.write(b, 0, readCount);
						if(startSize%50 == 0){
							Log.i("AdsDebug", "ads downLoading " + startSize);
						}
						startSize = startSize + readCount;  					
					}  
					} finally {
						try {
							is.close();
						} finally {
							if (fos != null) {
								fos.close();
							}
						}
					}
					MainActivity.isDownloadAds = false;
				} catch (Exception e) {  				
					e.printStackTrace(); 					
				} 

			}
		}).start();
	}

}
