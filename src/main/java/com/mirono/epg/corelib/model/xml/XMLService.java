/*
 * Bound Android service that fills the XMLHelper disk cache in the background. Clients obtain the
 * service object through MyBinder. loadMainCate starts a GetCatesThread that downloads each
 * missing or stale subcategory list, and loadFilms starts a GetFilmsThread that downloads every
 * page of a movie listing. The maincate field is set by loadMainCate and read by the category
 * thread, so it is filled before that thread starts. checkFilms and clearCache delete cached data
 * directly, and the lifecycle callbacks only log.
 */
package com.mirono.epg.corelib.model.xml;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mirono.epg.corelib.model.movie.MovieManager;
import com.mirono.epg.corelib.model.navigation.FilmClass;
import com.mirono.epg.corelib.model.navigation.FilmClassInfo;
import com.mirono.epg.corelib.model.navigation.NavigationManager;
import com.mirono.tvutils.LogUtil;

import java.util.List;

/**
 * 本地xml存储服务类
 */
public class XMLService extends Service {

	private MyBinder myBinder = new MyBinder();
	/**
	 * Main category list shared with GetCatesThread; it is replaced on every loadMainCate call
	 * that gets a non-null FilmClassInfo.
	 */
	List maincate = null;
	private GetCatesThread catesThread = null;
	private GetFilmsThread filmsThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d("XMLService--->onBind");
		return myBinder;

	}

	@Override
	public void onRebind(Intent intent) {
		LogUtil.d("XMLService--->onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d("XMLService--->onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		LogUtil.d("XMLService--->onCreate");
		super.onCreate();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d("XMLService--->onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtil.d("XMLService--->onDestroy");
		super.onDestroy();
	}

	/**
	 * 加载主分类,并启动子分类加载线程
	 * 
	 * @return 主分类不为空返回true
	 */
	public boolean loadMainCate() {
		FilmClassInfo maincate2 = NavigationManager.GetInstance()
				.getMainCategoryList();
		if (null != maincate2) {
			maincate = maincate2.getFilmList();
			if (null != maincate && maincate.size() > 0) {
				// Any previous category thread is interrupted before a new one starts over the
				// updated maincate list.
				if (null != catesThread) {
					catesThread.interrupt();
				}
				catesThread = new GetCatesThread();
				catesThread.start();
				return true;	
			}
		}
		return false;

	}

	/**
	 * 加载推荐位一
	 * 
	 * @return 推荐影片不为空返回true
	 */
	public boolean loadRecommnd1() {
		// Reports only whether the manager returns a non-empty list; nothing is written to the
		// cache here.
		List recommendMovies = MovieManager.GetInstance().getRecommendMovies();
		if(null!=recommendMovies&&recommendMovies.size()>0){
			return true;
		}
		return false;
	}

	/**
	 * 加载推荐位二
	 * 
	 * @return 推荐影片不为空返回true
	 */
	public boolean loadRecommnd2() {
		List mironoRecommenendedBottom = MovieManager.GetInstance()
				.getMironoRecommenendedBottom();
		if(null!=mironoRecommenendedBottom&&mironoRecommenendedBottom.size()>0){
			return true;
		}
		return false;
	}

	public boolean checkFilms(String mDirName) {
		XMLHelper xmlHelper = new XMLHelper();
		// A movie directory that is missing or more than 60 minutes old is deleted with all its
		// pages, so the caller can reload it through loadFilms. A return of true means the cached
		// pages may be read.
		if (!xmlHelper.checkMoviesDirExists(mDirName)) {
			xmlHelper.deleteMoviesDir(mDirName);
			return false;
		}
		return true;
	}

	/**
	 * 加载影片
	 */
	public void loadFilms(String mCode, String mUrl, int mTotalPage,
			int mPageSize) {

		// Only one film download thread is tracked, so starting another interrupts the previous
		// one.
		if (null != filmsThread) {
			filmsThread.interrupt();
		}

		filmsThread = new GetFilmsThread(mCode, mUrl, mTotalPage,
				mPageSize);

		filmsThread.start();

	}

	/**
	 * 清除所有缓存
	 */
	public void clearCache() {
		new XMLHelper().clearXmlCache();

	}

	/**
	 * 本地缓存文件服务绑定类
	 */
	public class MyBinder extends Binder {

		public XMLService getService() {
			return XMLService.this;

		}
	}

	/**
	 * 加载子分类线程
	 */
	public class GetCatesThread extends Thread {

		@Override
		public void run() {
			LogUtil.d("XMLService--->GetCatesThread-----start--->");
			// A new XMLHelper for each entry picks up the current level and root path for that
			// channel; only category files that are missing or stale get downloaded.
			for (int i = 0; i < maincate.size(); i++) {
				XMLHelper xmlHelper = new XMLHelper();
				if (!xmlHelper
						.checkCategoryExists(((FilmClass) maincate.get(i))
								.getChannelCode())) {
					xmlHelper.saveCategory(
							((FilmClass) maincate.get(i)).getChannelCode(),
							NavigationManager.GetInstance().getCategoryListUrl(
									((FilmClass) maincate.get(i))
											.getFilmClassUrl()));

				}
			}
		}

	}

	/**
	 * 影片加载线程
	 */
	public class GetFilmsThread extends Thread {

		private String mCode = null;
		private String mUrl = null;
		private int mTotalPage = 0;
		private int mPageSize = 0;

		public GetFilmsThread(String mCode, String mUrl,
				int mTotalPage, int mPageSize) {
			super();
			this.mCode = mCode;
			this.mUrl = mUrl;
			this.mTotalPage = mTotalPage;
			this.mPageSize = mPageSize;
		}

		@Override
		public void run() {
			LogUtil.d("GetFilmsThread-----start--->" + mCode);
			XMLHelper xmlHelper = new XMLHelper();
			// Pages run from 1 to mTotalPage inclusive, so an mTotalPage of 3 saves files 1, 2 and
			// 3 under the encoded mCode directory, and 0 saves nothing.
			for (int i = 1; i <= mTotalPage; i++) {

				xmlHelper.saveMovies(
						mCode,
						MovieManager.GetInstance().getCurrentPageUrl(mUrl, i,
								mPageSize), i);
			}
		}

	}

}
