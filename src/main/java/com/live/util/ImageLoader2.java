/*
 * Loads icon bitmaps into image views from a soft-reference memory cache, a disk cache under
 * iconPath, or HTTP. init sets up the singleton and the shared static state, and start2 launches
 * the worker thread. requestBitmap returns a memory hit at once, or else queues a LoadRequest and
 * wakes the worker. The worker downloads and caches each result, then posts it to the handler,
 * which hands it to the request's callback.
 */
package com.live.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.live.application.MyApp;
import com.live.model.ProgramDetail;
import com.live.net.ConfigLoader;
import com.privinor.livetv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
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
import org.apache.http.params.CoreConnectionPNames;

public class ImageLoader2 {
	/**
	 * Built in the constructor with Handler's no-argument constructor, so results arrive on the
	 * looper of the thread that first calls init.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler;
    public ImageLoader2(){
    	handler = new LoadResultHandler(this);
    	loadWorker = new LoadWorker(this);
    }
    
    private static ImageLoader2 instance;
    /**
     * Every call overwrites context and defaultResId and swaps in an empty cache and queue,
     * dropping earlier entries. Both exist only after init, so it must run before any load.
     */
    public static ImageLoader2 init(Context context, int defaultResId){
        if(null == instance){
            synchronized (ImageLoader2.class){
                if(null == instance)
                    instance = new ImageLoader2();
            }
        }
        ImageLoader2.context = context;
        ImageLoader2.defaultResId = defaultResId;

		// Runs only while iconPath is empty, so the path is set only on the first init. On that
		// call the directory is also trimmed through FileHelper.clearIfExceeded, with maxCacheSize
		// of 50 * 1024 * 1024 = 52,428,800.
		if(TextUtils.isEmpty(iconPath)){
			iconPath = Environment.getExternalStorageDirectory()+"/DemoPlayer/icon/";
			DebugLog.logSpecial("Icon path clean = "+ FileHelper.clearIfExceeded(iconPath, 200, maxCacheSize));
		}

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File file = new File(iconPath);
            if(!file.exists())
                file.mkdirs();
        }
        
        bitmapCache = new HashMap();
        requestQueue = new ArrayList();
        
        return instance;
    }
    
    public static ImageLoader2 getInstance(){
        return instance;
    }
    
    private final String localPrefix = "local_";
    private final String assetsPrefix = "assets_";
    private final String httpPrefix = "http:";

    public static String iconPath;
    private static Context context;
    private static int defaultResId = -1;
    static boolean running = false;
    static List requestQueue;
    private static long maxCacheSize = 50 * 1024 * 1024;
    static Map bitmapCache;
    private Runnable loadWorker;
    
    /**
     * Starts the worker once; requests queued earlier wait until then.
     */
    public void start2()
    {
        if(!running)
        {
            running = true;
            (new Thread(loadWorker)).start();
        }
    }
    
    /**
     * Only http: addresses are fetched, so https ones get defaultResId; fetched ones show
     * moretv_default until the bitmap arrives.
     */
    public void loadIconFromMap(ImageView imageView, HashMap map)
    {
        if(null != imageView && null != map)
        {
            String url = (String) map.get("ImgUrlB");
            if(url.startsWith("http:"))
                loadIcon(imageView, url, R.drawable.moretv_default);
            else
                imageView.setImageResource(defaultResId);
        }
    }
    
    public void loadSourceIcon(ImageView imageView, ProgramDetail pd, int resId)
    {
    	DebugLog.logSpecial("QRICON loadSourceIcon");
        if(null == imageView)
            return;
        // The remark holds the icon address; a disabled program loads it regardless of its address
        // field.
        if(pd != null)
        {
        	imageView.setVisibility(View.VISIBLE);
            String icon = pd.getRemark();
            String version=MyApp.getInstance().getVersionName();
            if(pd.isEnabled())
            {
            	// a set address limits the icon to the matching app version
            	if(!TextUtils.isEmpty(pd.getAddress())){
            	   if(pd.getAddress().equals(version))
            		 loadIcon(imageView, icon, resId);
            	   else
            		 imageView.setVisibility(View.GONE);
            	}else{
               loadIcon(imageView, icon, resId);
            	}
            } else
            {
                loadIcon(imageView, icon, resId);
            }
        } else
        {
            imageView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows resId until the download lands. The view tag, set once to the address plus the view's
     * toString(), goes in as requestBitmap's url, and the address goes in as the key the worker
     * downloads. The tag comes back to ViewBitmapCallback, which uses it to check that the view
     * still wants this result. Nothing loads while external storage is unmounted.
     */
    private void loadIcon(ImageView imageView, String address, int resId)
    {
		imageView.setImageResource(resId);
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if(null == imageView.getTag())
                imageView.setTag((new StringBuilder()).append(address).append(imageView).toString());
            Bitmap bitmap = requestBitmap(imageView.getTag().toString(), address, createCallback(imageView, resId));
            if(null != bitmap)
                imageView.setImageBitmap(bitmap);
        }
    }
    
    public Bitmap loadBitmap(String url, String tag, BitmapCallback callback)
    {
        return loadBitmap(url, tag, callback, false);
    }
    
    /**
     * Drops the memory entry and decides whether to delete the disk copy named by md5 of tag.
     * Without refresh an existing file is always deleted. With refresh it is deleted only when its
     * calendar date differs from today's.
     */
    public Bitmap loadBitmap(String url, String tag, BitmapCallback callback, boolean refresh)
    {
        // Removing the memory entry makes the final requestBitmap call queue a fresh load rather
        // than return the cached bitmap.
        if(bitmapCache.containsKey(tag))
            bitmapCache.remove(tag);
        boolean delete = false;
        // Named by md5Hex of tag because the worker downloads and stores by the request key, which
        // is this tag.
        String path = (new StringBuilder()).append(iconPath).append(ConfigLoader.md5Hex(tag)).toString();
        File file = new File(path);
        if(file.exists())
            if(refresh)
            {
                Date date = new Date(file.lastModified());
                Date cur = new Date();
                // Compares local calendar fields, so a file written yesterday at 23:59 is deleted
                // at 00:01 today.
                if(date.getYear() != cur.getYear() || date.getMonth() != cur.getMonth()
                        || date.getDate() != cur.getDate())
                    delete = true;
            } else
            {
                delete = true;
            }
        if(delete)
        {
            try
            {
                BitmapFactory.decodeFile(file.getCanonicalPath());
            }
            catch(Exception e2)
            {
                e2.printStackTrace();
            }
            file.delete();
        }
        return requestBitmap(url, tag, callback);
    }
    
	/**
	 * Returns a bitmap only on a memory hit. A cleared soft reference just loses its entry and
	 * queues nothing, so only the next call loads it. A request whose key is already queued is
	 * skipped, since LoadRequest compares by key.
	 */
	public Bitmap requestBitmap(String url, String tag, BitmapCallback callback) {
		if (bitmapCache.containsKey(tag)) {
			Bitmap bitmap = (Bitmap) ((SoftReference) bitmapCache.get(tag))
					.get();
			if (null != bitmap)
				return bitmap;
			bitmapCache.remove(tag);
		} else {
			LoadRequest request = new LoadRequest(this);
			request.url = url;
			request.key = tag;
			request.callback = callback;
			if (null != requestQueue && null != request
					&& !requestQueue.contains(request)) {
				requestQueue.add(request);
				synchronized (loadWorker) {
					loadWorker.notify();
				}
			}
		}
		return null;
	}
    
    private BitmapCallback createCallback(ImageView imageView, int resId)
    {
		return new ViewBitmapCallback(this, imageView, resId);
    }
    
	/**
	 * Runs on the worker thread. A disk copy at iconPath plus md5Hex of url is used if it decodes
	 * and deleted if it does not; otherwise the body is downloaded into that file and decoded from
	 * it. A non-image body is still written, decodes to null, and is removed by the next call's
	 * disk check. A SocketTimeoutException returns null silently; other errors are printed and
	 * also give null.
	 */
	final Bitmap downloadBitmap(String url) {
		Bitmap bmp = null;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(iconPath))
			return null;
		String path = (new StringBuilder()).append(iconPath)
				.append(ConfigLoader.md5Hex(url)).toString();
		try {
			File file = new File(path);
			if (file.exists()) {
				try {
					bmp = BitmapFactory.decodeFile(file.getCanonicalPath());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (bmp == null)
					file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient httpclient = null;
		if (null == bmp)
			try {
				try {
					HttpGet httpRequest = new HttpGet(url);
					httpclient = new DefaultHttpClient();
					// 请求超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					// 读取超时
					httpclient.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 20000);
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					HttpEntity entity = httpResponse.getEntity();
					BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
							entity);

					InputStream is = bufHttpEntity.getContent();
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(path);
						int read = 0;
						byte[] buffer = new byte[1024];
						while ((read = is.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, read);
						}

						fileOutputStream.flush();
					} finally {
						if (fileOutputStream != null)
							fileOutputStream.close();
						is.close();
					}
					bmp = BitmapFactory.decodeFile((new File(path))
							.getCanonicalPath());

				} catch (SocketTimeoutException e) {
				} finally {
					if (httpclient != null)
						httpclient.getConnectionManager().shutdown();
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				bmp = null;
			}
		return bmp;
	}

    
}
