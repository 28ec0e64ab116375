/*
 * Caches downloaded XML on disk under a root directory, split into a normal tree and a child tree
 * chosen on each call by getCurrentLevel. Each public group saves a URL's content to a fixed path
 * through saveToLocal, reopens it as a stream through getFileFromLocal, or checks through
 * checkExists that it exists and is at most 60 minutes old. The three calls of a group must
 * resolve the same path. Channel codes and movie directory names pass through changeChannelCode
 * before use, and movie listings are stored as one file per page number. Deletion is recursive,
 * for one movie directory or for the whole root.
 */
package com.mirono.epg.corelib.model.xml;

import android.text.TextUtils;
import android.util.Base64;

import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.tvutils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 本地xml 文件存储帮助类
 */
public class XMLHelper {

	/**
	 * Maximum age, in whole minutes, at which checkExists still treats a cached file as valid.
	 */
	private final static int CHECK_TIME = 60;
	private final static String MAIN_CATEGORY_FILE_NAME = "main";
	private final static String CATEGORY_DIR_NAME = "cate";
	private final static String MOVIE_DIR_NAME = "movie";
	private final static String RECOMMEND1_FILE_NAME = "recommend1";
	private final static String RECOMMEND2_FILE_NAME = "recommend2";
	/**
	 * Relative path, so java.io.File resolves it against the process's working directory unless
	 * setRootPath supplies an absolute one.
	 */
	private static String ROOT_PATH = "sdcard/mirono/xml";
	/**
	 * Every path field below is computed from ROOT_PATH when an XMLHelper is constructed, so
	 * setRootPath only affects helpers created after it is called.
	 */
	private String CHILDREN_ROOT_PATH = ROOT_PATH + "/child";
	private String NORMAL_ROOT_PATH = ROOT_PATH + "/normal";
	private String CATEGORY_PATH_CHILDREN = CHILDREN_ROOT_PATH + "/"
			+ CATEGORY_DIR_NAME;
	private String CATEGORY_PATH_NORMAL = NORMAL_ROOT_PATH + "/"
			+ CATEGORY_DIR_NAME;
	private String MOVIE_PATH_CHILDREN = CHILDREN_ROOT_PATH + "/"
			+ MOVIE_DIR_NAME;

	private String MOVIE_PATH_NORMAL = NORMAL_ROOT_PATH + "/" + MOVIE_DIR_NAME;

	private String RECOMMEND1_CHILDREN = MOVIE_PATH_CHILDREN + "/"
			+ RECOMMEND1_FILE_NAME;
	private String RECOMMEND1_NORMAL = MOVIE_PATH_NORMAL + "/"
			+ RECOMMEND1_FILE_NAME;

	private String RECOMMEND2_CHILDREN = MOVIE_PATH_CHILDREN + "/"
			+ RECOMMEND2_FILE_NAME;
	private String RECOMMEND2_NORMAL = MOVIE_PATH_NORMAL + "/"
			+ RECOMMEND2_FILE_NAME;

	/**
	 * 设置缓存根目录
	 */
	public static void setRootPath(String rootPath){
		// clearXmlCache reads ROOT_PATH directly, so it uses the new root at once, unlike the path
		// fields of existing instances.
		ROOT_PATH = rootPath;
	}
	
	/**
	 * 保存主分类列表
	 * 
	 * @param url
	 * @return
	 */
	public boolean saveMainCategory(String url) {
		boolean flag = false;
		// The level is read on every call, so if it changes between a save and a later get, the
		// two go to different trees.
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			flag = saveToLocal(url, CATEGORY_PATH_NORMAL,
					MAIN_CATEGORY_FILE_NAME);
		}else{
			flag = saveToLocal(url, CATEGORY_PATH_CHILDREN,
					MAIN_CATEGORY_FILE_NAME);
		}
		return flag;
	}

	/**
	 * 获取已经保存过的主分类列表
	 * 
	 * @return
	 */
	public InputStream getMainCategory() {
		// Returns null when no cached file exists. It ignores the file's age, so freshness has to
		// be checked separately with checkMainCategoryExists.
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return getFileFromLocal(CATEGORY_PATH_NORMAL + "/"
					+ MAIN_CATEGORY_FILE_NAME);
		}else{
			return getFileFromLocal(CATEGORY_PATH_CHILDREN + "/"
					+ MAIN_CATEGORY_FILE_NAME);
		}
	}

	/**
	 * 验证主分类列表是否已经存在,有效存在返回true 不存在或过期返回false
	 * 
	 * @return
	 */
	public boolean checkMainCategoryExists() {
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return checkExists(CATEGORY_PATH_NORMAL + "/"
					+ MAIN_CATEGORY_FILE_NAME);
		}else{
			return checkExists(CATEGORY_PATH_CHILDREN + "/"
					+ MAIN_CATEGORY_FILE_NAME);
		}
	}

	/**
	 * 保存子分类列表
	 * 
	 * @param channelCode
	 * @param url
	 * @return
	 */
	public boolean saveCategory(String channelCode, String url) {
		boolean flag = false;
		// Encoded exactly as in getCategory and checkCategoryExists, so all three address the same
		// file name.
		channelCode = changeChannelCode(channelCode);
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			flag = saveToLocal(url, CATEGORY_PATH_NORMAL, channelCode);
		}else{
			flag = saveToLocal(url, CATEGORY_PATH_CHILDREN, channelCode);
		}
		return flag;
	}

	/**
	 * 获取已经保存过的子分类列表
	 * 
	 * @param channelCode
	 * @return
	 */
	public InputStream getCategory(String channelCode) {
		channelCode = changeChannelCode(channelCode);
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return getFileFromLocal(CATEGORY_PATH_NORMAL + "/" + channelCode);
		}else{
			return getFileFromLocal(CATEGORY_PATH_CHILDREN+ "/" +channelCode);
		}
	}

	/**
	 * 验证子分类列表是否已经存在,有效存在返回true 不存在或过期返回false
	 * 
	 * @param channelCode
	 * @return
	 */
	public boolean checkCategoryExists(String channelCode) {
		if (TextUtils.isEmpty(channelCode)) {
			return false;
		}
		channelCode = changeChannelCode(channelCode);
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return checkExists(CATEGORY_PATH_NORMAL + "/" + channelCode);
		}else{
			return checkExists(CATEGORY_PATH_CHILDREN + "/" + channelCode);
		}
	}

	/**
	 * 保存首页推荐影片1保存列表
	 * 
	 * @param url
	 * @return
	 */
	public boolean saveRecommendMovie1(String url) {
		boolean flag = false;
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			flag = saveToLocal(url, MOVIE_PATH_NORMAL,
					RECOMMEND1_FILE_NAME);
		}else{
			flag = saveToLocal(url, MOVIE_PATH_CHILDREN,
					RECOMMEND1_FILE_NAME);
		}
		
		return flag;
	}

	/**
	 * 获取已经保存过的首页推荐影片1保存列表
	 * 
	 * @return
	 */
	public InputStream getRecommendMovie1() {
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return getFileFromLocal(RECOMMEND1_NORMAL);
		}else{
			return getFileFromLocal(RECOMMEND1_CHILDREN);
		}
		
	}

	/**
	 * 验证首页推荐影片1保存列表是否已经存在,有效存在返回true 不存在或过期返回false
	 * 
	 * @return
	 */
	public boolean checkRecommendMovie1Exists() {
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return checkExists(RECOMMEND1_NORMAL);
		}else{
			return checkExists(RECOMMEND1_CHILDREN);
		}
	}

	/**
	 * 保存首页推荐影片2保存列表
	 * 
	 * @param url
	 * @return
	 */
	public boolean saveRecommendMovie2(String url) {
		boolean flag = false;
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			flag = saveToLocal(url, MOVIE_PATH_NORMAL,
					RECOMMEND2_FILE_NAME);
		}else{
			flag = saveToLocal(url, MOVIE_PATH_CHILDREN,
					RECOMMEND2_FILE_NAME);
		}
		
		return flag;
	}

	/**
	 * 获取已经保存过的首页推荐影片2保存列表
	 * 
	 * @return
	 */
	public InputStream getRecommendMovie2() {
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return getFileFromLocal(RECOMMEND2_NORMAL);
		}else{
			return getFileFromLocal(RECOMMEND2_CHILDREN);
		}
		
	}

	/**
	 * 验证首页推荐影片2保存列表是否已经存在,有效存在返回true 不存在或过期返回false
	 * 
	 * @return
	 */
	public boolean checkRecommendMovie2Exists() {
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return checkExists(RECOMMEND2_NORMAL);
		}else{
			return checkExists(RECOMMEND2_CHILDREN);
		}
		
	}

	/**
	 * 保存影片
	 * 
	 * @param dirName
	 * @param url
	 * @param page
	 * @return
	 */
	public boolean saveMovies(String dirName, String url, int page) {
		boolean flag = false;
		dirName = changeChannelCode(dirName);
		String movieDirPath = null;
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			movieDirPath = MOVIE_PATH_NORMAL + "/" + dirName;
		}else{
			movieDirPath = MOVIE_PATH_CHILDREN + "/" + dirName;
		}
		// Each page is written as a file named by its number, so page 3 becomes a file named 3 in
		// this directory, matching the path getMovies builds.
		File file = new File(movieDirPath);
		// 如果文件不存在创建
		if (!file.exists()) {
			file.mkdirs();
		}
		flag = saveToLocal(url, movieDirPath, String.valueOf(page));
		return flag;
	}

	/**
	 * 获取影片
	 * 
	 * @param dirName
	 * @param page
	 * @return
	 */
	public InputStream getMovies(String dirName, int page) {
		dirName = changeChannelCode(dirName);
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return getFileFromLocal(MOVIE_PATH_NORMAL + "/" + dirName + "/" + page);
		}else{
			return getFileFromLocal(MOVIE_PATH_CHILDREN + "/" + dirName + "/" + page);
		}
		
	}

	/**
	 * 影片文件夹是否存在
	 * 
	 * @param dirName
	 * @return
	 */
	public boolean checkMoviesDirExists(String dirName) {
		// Checks the directory itself, so validity is judged by the directory's last-modified
		// time, not by that of its page files.
		dirName = changeChannelCode(dirName);
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			return checkExists(MOVIE_PATH_NORMAL + "/" + dirName);
		}else{
			return checkExists(MOVIE_PATH_CHILDREN + "/" + dirName);
		}
		
	}

	/**
	 * 递归删除影片文件夹
	 * @param dirName
	 */
	public void deleteMoviesDir(String dirName) {
		dirName = changeChannelCode(dirName);
		String path = null;
		if(getCurrentLevel()==Level.LEVEL_NORMAL){
			path = MOVIE_PATH_NORMAL + "/" + dirName;
		}else{
			path = MOVIE_PATH_CHILDREN + "/" + dirName;
		}
		File file = new File(path);
		recursionDeleteFile(file);
	}

	/**
	 * 判断本地文件是否超过有效期,有效返回true 不存在或者过期返回false
	 * 
	 * @param filePath
	 * @return
	 */
	private boolean checkExists(String filePath) {
		File file = new File(filePath);
		boolean exists = false;
		if (file.exists()) {
			long modifyTime = file.lastModified();
			// Age in whole minutes, truncated: 60 minutes 59 seconds gives 60 and is still valid,
			// while 61 minutes gives 61 and is stale. A last-modified time in the future gives a
			// negative age, which also counts as stale.
			long time = (System.currentTimeMillis() - modifyTime) / 1000 / 60;

			if (time <= CHECK_TIME && time >= 0) {
				exists = true;
			} else {
				exists = false;
				LogUtil.d("checkExists--->" + filePath + "-->"
						+ "CHECK_TIME_OVER");
			}
		} else {
			exists = false;
			LogUtil.d("checkExists--->" + filePath + "-->" + "notExist");
		}

		return exists;
	}

	/**
	 * 内容保存到本地
	 * 
	 * @param filePath
	 * @param fileName
	 * @param url
	 * @return
	 */
	private boolean saveToLocal(String url, String filePath, String fileName) {
		boolean flag = false;
		LogUtil.d("XMLHelper--->saveToLocal-->filePath-->" + filePath
				+ "fileName-->" + fileName + "-->url-->" + url);
		File file = new File(filePath);
		// 如果文件不存在创建
		if (!file.exists()) {
			file.mkdirs();
		}
		File _file = new File(filePath, fileName);
		// 文件已经存在删除
		if (_file.exists()) {
			_file.delete();
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL mURL = new URL(url);
			URLConnection mURLConnection = mURL.openConnection();
			is = mURLConnection.getInputStream();
			fos = new FileOutputStream(_file);

			byte buffer[] = new byte[4096];
			int count = 0;

			// read returns -1 at end of stream, which ends the copy; flag becomes true only after
			// the whole body has been written.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			flag = true;
		} catch (Exception e) {
			LogUtil.d("XMLHelper--->saveToLocal-->exception-->" + filePath
					+ "-->" + fileName + "-->url-->" + url);
			LogUtil.d("XMLHelper--->saveToLocal-->exception-->" + e.toString());
			// Removes a partly written file, so a failed download never looks like a valid cache
			// entry.
			if (_file.exists()) {
				_file.delete();
			}
			flag = false;
		} finally {
			// Both streams are closed on success and on failure; a failure while closing is only
			// printed and leaves the returned flag unchanged.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 从本地获取文件流
	 * 
	 * @param path
	 * @return
	 */
	private InputStream getFileFromLocal(String path) {
		// Returns null when the file is absent or cannot be opened; a non-null stream belongs to
		// the caller, who must close it.
		FileInputStream fis = null;
		File file = new File(path);
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
			} catch (Exception e) {

			}
		}

		return fis;
	}

	/**
	 * 递归删除文件夹下所有文件包括文件夹本身
	 * 
	 * @param file
	 */
	private void recursionDeleteFile(File file) {
		// Children are removed depth first and the directory last, because File.delete does not
		// remove a non-empty directory. A path that does not exist is neither a file nor a
		// directory and is left alone.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile != null && childFile.length != 0) {
				for (File f : childFile) {
					recursionDeleteFile(f);
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	private String changeChannelCode(String str) {
		// Channel codes and directory names are stored as their NO_WRAP Base64 form with '/'
		// replaced by '_', so save, get and check must all pass through here to agree. A null str
		// throws; checkCategoryExists returns early on empty input.
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP).replace('/', '_');
	}
	
	/**
	 * 清空所有缓存
	 */
	public void clearXmlCache(){
		// Deleting the root covers both the normal and the child trees.
		recursionDeleteFile(new File(ROOT_PATH));
	}
	
	private Level getCurrentLevel(){
		Level level = Level.LEVEL_NORMAL;
		// When no listener is registered, the level stays normal and the normal tree is used.
		if(LevelManager.GetInstance().getLevelManagerListener()!=null&&LevelManager.GetInstance().getLevelManagerListener().getLevel()==Level.LEVEL_CHILDREN){
			level = Level.LEVEL_CHILDREN;
		}
		
		return level;
	}

}
