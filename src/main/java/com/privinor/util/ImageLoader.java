/*
 * Shows app icons and posters in ImageViews, taking them from an installed app's launcher icon, a
 * drawable resource, an assets file or an HTTP URL. HTTP images go through three tiers in turn: a
 * memory map of soft references, a disk file named by the MD5 of the URL under
 * DOWNLOAD_PIC_SAVE_PATH, and then a download. getInstance(context, defaultIcon) must run first,
 * because it sets the shared context, the default icon, the cache folder, the map and the queue. A
 * worker thread started by startLoadThread drains the task queue and passes each loaded task to a
 * Handler, whose callback sets the bitmap only if the view still carries the same tag.
 */
package com.privinor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.privinor.application.MyApp;
import com.privinor.bean.QRValue;
import com.privinor.bean.RecomAppInfo;
import com.privinor.livetv.R;
import com.privinor.parser.XmlParserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用推荐等图片加载工具类
 * 
 */
public class ImageLoader {

	// ===========================================================
	// Constants
	// ===========================================================
	private static final int MAX_ICON_FILE_NUM = 200; // 最大缓存数量
	/**
	 * Ends with a slash because getBitmap and loadImageAsynHQ append the MD5 file name directly to
	 * it.
	 */
	public static String DOWNLOAD_PIC_SAVE_PATH;// 图标缓存地址
	/**
	 * Stays -1 until getInstance sets it, and each later getInstance call replaces it for every
	 * caller.
	 */
	private static int DEFAULT_RECOM_ICON = -1; // 默认错误显示的图标
	private static Context mContext;
	/**
	 * The worker checks this only between batches, so a worker blocked in wait() leaves only after
	 * the next notify.
	 */
	private static boolean isRunning = false; // 加载线程是否在运行
	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes, passed together with MAX_ICON_FILE_NUM to
	 * CatchManager.checkFileNeedClean.
	 */
	private static long MAX_ICON_MEMORY_SIZE = 1024 * 1024 * 50; // 50M，图片最大缓存大小
	
	/**
	 * 图标url地址种类分类 载入本地图标
	 */
	private final String ICON_URL_VALUE_DRAWABLE = "local_";
	/**
	 * 图标url地址种类分类
	 * 载入assets下的图标
	 */
	private final String ICON_URL_VALUE_ASSETS = "assets_";
	/**
	 * 图标url地址种类分类
	 * 载入网络图标
	 */
	private final String ICON_URL_VALUE_HTTP = "http:";
	
	// ===========================================================
	// Fields
	// ===========================================================
	private static ImageLoader instance;

	/**
	 * 软引用缓存 
	 */
	private static Map<String, SoftReference<Bitmap>> caches;
	
	/**
	 * 图片加载任务队列
	 */
	private static List<Task> taskQueue;

	// ===========================================================
	// Constructors
	// ===========================================================
	public ImageLoader() {
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public static ImageLoader getInstance(Context context, int defaultRecomImg) {
		// The instance is created once, but every call below still replaces the shared context
		// and the default icon for all callers.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}

		mContext = context;
		DEFAULT_RECOM_ICON = defaultRecomImg;
		// Because the path is filled in only while empty, the clean check runs once per process,
		// on the first call.
		if (TextUtils.isEmpty(DOWNLOAD_PIC_SAVE_PATH)){
			// 缓存在公用空间，按缓存数量和缓存大小判断是否需要清理
			DOWNLOAD_PIC_SAVE_PATH = Environment.getExternalStorageDirectory()+"/OrangeTV/icon/";// 正常的图标缓存地址
			// The clean result is only logged; it does not change what happens next.
			boolean needClean = CatchManager.checkFileNeedClean(DOWNLOAD_PIC_SAVE_PATH, MAX_ICON_FILE_NUM,MAX_ICON_MEMORY_SIZE);
			LogUtils.specialLog("Icon path clean = " + needClean);
		}
		// 保存到本地
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The folder is created only when storage is mounted; if it is missing, the
			// FileOutputStream in getBitmap throws and that download yields null.
			File fileMyFolder = new File(DOWNLOAD_PIC_SAVE_PATH);
			if (!fileMyFolder.exists()) {
				fileMyFolder.mkdirs();
			}
		}

		// The cache and queue are created once and kept across calls. They are synchronized
		// because the worker thread also uses them.
		if (caches == null) {
			caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}
		if (taskQueue == null) {
			taskQueue = Collections.synchronizedList(new ArrayList<Task>());
		}
		return instance;
	}

	/**
	 * Returns null until the two-argument getInstance has run.
	 */
	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Tasks queued before this call wait in the queue until the thread starts and drains them.
	 */
	public void startLoadThread() {
		if (!isRunning) {
			isRunning = true;
			new Thread(runnable).start();
		}
	}

	/**
	 * This only clears the flag and sends no notify.
	 */
	public void killLoadThread() {
		isRunning = false;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/**
	 * 加载moretv图标
	 * @param v
	 * @param info
	 */
	public void loadImageMoreTVIcon(ImageView v, HashMap<String, Object> info) {
		if(v != null && info != null){
			// A null or non-HTTP value shows DEFAULT_RECOM_ICON, while an HTTP value shows
			// R.drawable.moretv_default as its placeholder.
			String iconUrl = (String)info.get("item_icon1");
			
			//网络地址
			if(iconUrl != null && iconUrl.startsWith(ICON_URL_VALUE_HTTP)){
				loadImageFromNet(v, iconUrl, R.drawable.moretv_default);
			}else{
				//服务器无地址发回，直接设置默认图标
				v.setImageResource(DEFAULT_RECOM_ICON);
			}
		}
	}
	
	/**
	 * 加载golive图标
	 * @param v
	 * @param info
	 */
	public void loadImageGoliveTVIcon(ImageView v, HashMap<String, Object> info) {
		if(v != null && info != null){
			// Same rule as loadImageMoreTVIcon, but it reads the "bigposter" key.
			String iconUrl = (String)info.get("bigposter");
			
			//网络地址
			if(iconUrl != null && iconUrl.startsWith(ICON_URL_VALUE_HTTP)){
				loadImageFromNet(v, iconUrl, R.drawable.moretv_default);
			}else{
				//服务器无地址发回，直接设置默认图标
				v.setImageResource(DEFAULT_RECOM_ICON);
			}
		}
	}
	
	
	/**
	 * 加载图标
	 * @param imageView ImageView
	 * @param info 图标信息
	 */
	public void loadSourceIcon(ImageView imageView, final QRValue info,final int defaultIcon) {
		LogUtils.specialLog("QRICON loadSourceIcon");
		if(imageView != null){
			if(info != null){ // 查找到字段
				imageView.setVisibility(View.VISIBLE);
				String iconUrl = info.getIconUrl();
				String version = MyApp.getAppInstance().getVersionCode();
				// The icon is hidden only when control is set and a non-empty version differs from
				// the app's version code; for example, version "12" against app "13" gives GONE.
				if(info.isControl()){ // 被服务器控制，需要版本匹配才显示
					if(!TextUtils.isEmpty(info.getVersion())){ // 有填写控制版本，作版本匹配
						if(info.getVersion().equals(version)){
							loadImageFromNet(imageView, iconUrl, defaultIcon);
						}else{
							imageView.setVisibility(View.GONE);
						}
					}else{
						loadImageFromNet(imageView, iconUrl, defaultIcon);
					}
				}else{ // 不被服务器控制，无需作处理
					loadImageFromNet(imageView, iconUrl, defaultIcon);
				}
			}else{ // 没找到
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载图标
	 * @param v ImageView
	 * @param info 图标信息
	 */
	public void loadImageRecomIcon(ImageView v, RecomAppInfo info) {
		if(v != null){
			if(info != null){
				//先适用软件列表中的图标
				Drawable installAppIcon = findIconFromDevice(info.getPackageName());
				if(installAppIcon != null){
					v.setImageDrawable(installAppIcon);
				}else{
					//否则使用服务器规定图标
					String iconUrl = info.getPicUrl();
					
					//分别载入本地、assets、http
					if(iconUrl.startsWith(ICON_URL_VALUE_DRAWABLE)){
						// The full string, including the "local_" prefix, is looked up as the
						// drawable name; getIdentifier returns 0 when no such drawable exists.
						int resID = mContext.getResources().getIdentifier(iconUrl, "drawable",
								mContext.getPackageName());
						if (resID != 0) {
							v.setImageResource(resID);
						}else{
							v.setImageResource(DEFAULT_RECOM_ICON);
						}
					}else if(iconUrl.startsWith(ICON_URL_VALUE_ASSETS)){
						// The full string, including the "assets_" prefix, is used as the asset
						// file name.
						Drawable icon = getIconFromAsset(iconUrl);
						if(icon != null){
							v.setImageDrawable(icon);
						}else{
							v.setImageResource(DEFAULT_RECOM_ICON);
						}
					}else if(iconUrl.startsWith(ICON_URL_VALUE_HTTP)){
						loadImageFromNet(v, iconUrl, DEFAULT_RECOM_ICON);
					}else{
						//服务器无地址发回，直接设置默认图标
						v.setImageResource(DEFAULT_RECOM_ICON);
					}					
				}
			}else{
				v.setImageResource(DEFAULT_RECOM_ICON);
			}
		}
	}
	
	
	/**
	 * 加载网络图片
	 * @param v
	 * @param picUrl
	 */
	private void loadImageFromNet(ImageView v, String picUrl, int defaultIcon){
		// 先显示默认图标，再从缓存、本地或网络加载
		v.setImageResource(defaultIcon);
		// 保存到本地
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The tag is set again whenever the view is asked for a different URL. Callbacks are
			// matched against this tag.
			if (v.getTag() == null || !v.getTag().toString().equals(picUrl + v)) {
				v.setTag(picUrl + v);
			}

			String tag = v.getTag().toString();
			// A memory hit is returned and set at once; otherwise null comes back and the callback
			// sets the image later on the handler's thread.
			Bitmap bitmap = loadImageAsyn(tag, picUrl,
					getImageCallback(v, defaultIcon));
			if (bitmap != null) {
				v.setImageBitmap(bitmap);
			}
		}
	}
	
	/** 
	 * 异步显示高清图片
	 * @param imageTag
	 * @param path
	 * @param callback 加载后
	 * @return
	 */
	public Bitmap loadImageAsynHQ(String imageTag, String path,
			ImageCallback callback) {
		// With isDayRemove false, any existing disk copy is always deleted before loading.
		return loadImageAsynHQ(imageTag, path, callback,false);
	}
	
	/** 
	 * 异步显示高清图片
	 * @param imageTag 图片标签
	 * @param path	图片路径
	 * @param callback 加载后
	 * @param isDayRemove 是否按每天删除
	 * @return
	 */
	public Bitmap loadImageAsynHQ(String imageTag, String path,
			ImageCallback callback, boolean isDayRemove) {
		// 高清图片不使用缓存
		if (caches.containsKey(path)) {
			caches.remove(path);
		}
		// 清除本地存在的图片
		String filepath = DOWNLOAD_PIC_SAVE_PATH
				+ XmlParserManager.getMD5(path);
		File file = new File(filepath);
		if (file.exists()) {
			boolean isRemove = true;
			
			if (isDayRemove) {
				//按日期删除
				Date lastModDate = new Date(file.lastModified());
				Date now = new Date();
				// The deprecated Date getters compare calendar fields in the local time zone, so a
				// file written earlier today is kept and reused from disk.
				if(lastModDate.getYear() == now.getYear()
						&& lastModDate.getMonth() == now.getMonth()
						&& lastModDate.getDate() == now.getDate()){
					isRemove = false;//同样的一天则不删除
				}
			}
			
			if(isRemove){
				try {
					BitmapFactory.decodeFile(file.getCanonicalPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				file.delete();// 删除已有的本地图片
			}
		}
		// When the file was deleted, getBitmap finds no disk copy and downloads again.
		return loadImageAsyn(imageTag, path, callback);
	}

	/**
	 * 异步载入图片，先从缓存中取图片，取不到时，再开启线程下载
	 * @param imageTag 加载图片的tag
	 * @param path 下载图片的url地址
	 * @param callback 图片下载完成后回调
	 * @return
	 */
	public Bitmap loadImageAsyn(String imageTag, String path,
			ImageCallback callback) {
		// 从缓存中获取图片
		if (caches.containsKey(path)) {
			SoftReference<Bitmap> rf = caches.get(path);
			// A reference the collector has cleared is removed so that the check below queues a
			// reload.
			Bitmap bitmap = rf.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				caches.remove(path);
			}
		}
		if (!caches.containsKey(path)) {
			Task task = new Task();
			task.tag = imageTag;
			task.path = path;
			task.callback = callback;
			// Task.equals compares path and tag, so only a repeated request from the same view for
			// a path already queued is dropped.
			if (taskQueue != null && task != null && !taskQueue.contains(task)) {
				taskQueue.add(task);
				// The lock is the same runnable object the worker waits on, because `this` inside
				// run() is that runnable.
				synchronized (runnable) {
					runnable.notify();
				}
			}
		}
		return null;
	}

	/**
	 * The callback runs on the handler's thread. If the view's tag changed after the request, the
	 * view gets resId rather than the stale bitmap.
	 */
	private ImageCallback getImageCallback(ImageView imageView, final int resId) {
		final ImageView iv = imageView;
		return new ImageCallback() {
			public void loadImage(Bitmap bitmap, String tag) {
				//过滤tag不对的图片
				if(tag.equals(iv.getTag().toString())){
					iv.setImageBitmap(bitmap);
				}else{
					iv.setImageResource(resId);
				}
			}
		};
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	/**
	 * 图像下载线程
	 */
	private Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			while (isRunning) {
				// 获取下载任务执行
				while (taskQueue.size() > 0) {
					try {
						// Tasks are taken FIFO. An exception here or in loading is caught, so one
						// bad task does not stop the loop.
						Task task = taskQueue.remove(0);
						if (task != null) {
							task.bitmap = getBitmap(task.path);
							if (task.bitmap != null) {
								// The bitmap is cached before the message is posted, so repeat
								// requests hit memory. A null result posts nothing, and the view
								// keeps its placeholder.
								caches.put(task.path,
										new SoftReference<Bitmap>(task.bitmap));
								if (handler != null) {
									Message msg = handler.obtainMessage();
									msg.obj = task;
									handler.sendMessage(msg);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 任务被执行完，线程等待
				synchronized (this) {
					try {
						// The size is checked under the lock that notify uses, so a task added
						// before this block is not waited past.
						if (taskQueue.size() == 0) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 调用下载完成后的回调方法
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the Handler bound to when this ImageLoader was
			// built, normally the UI thread.
			Task task = (Task) msg.obj;
			task.callback.loadImage(task.bitmap, task.tag);
		}
	};

	/**
	 * 根据url加载图片，优先从本地加载 打开默认路径 默认文件名地址+MD5(picUrl)
	 * 检查获取的bitmap是否为空，为空删除文件 最后如果没有取到，则从网络中获取
	 * 
	 * @param picUrl
	 * @return
	 */
	private Bitmap getBitmap(String picUrl){
		Bitmap icon = null;
		// Returns null when either the URL or the cache folder is empty, so nothing is read or
		// downloaded.
		if(TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(DOWNLOAD_PIC_SAVE_PATH)){
			return icon;
		}
		// 图片的保存路径
		String path = DOWNLOAD_PIC_SAVE_PATH
				+ XmlParserManager.getMD5(picUrl);

		// 从本地获取
		try {
			File file = new File(path);
			if (file.exists()) {
				try {
					icon = BitmapFactory.decodeFile(file.getCanonicalPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//解析为空，则删除该文件
				if (icon == null) {
					// An undecodable file is deleted so the download below replaces it.
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 本地没取到，从网络上取
		if (icon == null) {
			HttpClient httpclient = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpGet httpRequest = new HttpGet(picUrl);
				httpclient = new DefaultHttpClient();
				// Connect and read timeouts are both 20000 ms (20 s).
				httpclient.getParams().setParameter("http.connection.timeout", 20000);
				httpclient.getParams().setParameter("http.socket.timeout", 20000); 
				HttpResponse response = (HttpResponse) httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// BufferedHttpEntity reads the whole body into memory before it is written to
				// disk.
				BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
				
				is = bufferedHttpEntity.getContent();
				fos = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int len;
				while((len = is.read(buffer)) != -1){
					fos.write(buffer,0,len);
				}
				fos.flush();
				// The bytes are written to disk first and then decoded from the file, so the disk
				// cache is filled even when decoding fails; the next call deletes such a file.
				icon = BitmapFactory.decodeFile(new File(path).getCanonicalPath());
			} catch (SocketTimeoutException e) {
			} catch (Exception e) {
				e.printStackTrace();	
			} finally {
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
				if (httpclient != null) {
					// Each download builds its own client, so its connection manager is shut down
					// here.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
		return icon;
	}
	

	/**
	 * One load request; bitmap is filled in by the worker before the task is posted to the
	 * handler.
	 */
	class Task {
		String tag; // 唯一标识
		String path; // path
		Bitmap bitmap; // 图片
		ImageCallback callback; // 图片被加载后的回调方法

		@Override
		public boolean equals(Object o) {
			// Equality depends on path and tag. bitmap and callback are ignored.
			Task task = (Task) o;
			// A task with a null path never equals another, so every such request is queued.
			if (task != null && task.path != null && path != null) {
				return task.path.equals(path) && TextUtils.equals(task.tag, tag);
			} else {
				return false;
			}
		}
	}

	/**
	 * Receives the loaded bitmap and the tag of the request that produced it.
	 */
	public interface ImageCallback {
		void loadImage(Bitmap bitmap, String tag);
	}

	/** 根据指定文件名，从assets获取drawable */
	private Drawable getIconFromAsset(String name) {
		Drawable drawable = null;

		// An open failure leaves is null, so the method returns null and the caller shows the
		// default icon.
		AssetManager asm = mContext.getAssets();
		InputStream is = null;
		try {
			is = asm.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (is != null) {
			drawable = Drawable.createFromStream(is, null);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}
	/**
	 * 根据apk包名查找本地已经安装的应用ICON
	 * @param packageName
	 * @return
	 */
	private Drawable findIconFromDevice(String packageName){
		Drawable drawable = null;
		
		if(!TextUtils.isEmpty(packageName)){
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			//获取PackageManager
			PackageManager manager = mContext.getPackageManager();
			// Lists every launcher activity on the device and takes the icon of the first one
			// whose package matches.
			List<ResolveInfo> ResolveInfos = manager.queryIntentActivities(mainIntent, 0);
			
			if (ResolveInfos != null) {
				for (ResolveInfo app : ResolveInfos) { // 根据包名来判断是主Activity，可能存在有多个主Activity
					if(packageName.equals(app.activityInfo.applicationInfo.packageName)){
						drawable = app.loadIcon(manager);
						break;
					}
				}
			}
		}
		
		return drawable;
	}
}
