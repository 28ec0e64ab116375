/*
 * Wraps one shared xUtils BitmapUtils instance that loads, caches and displays images in views.
 * init must run before any displayImage call, because each of those uses the BitmapUtils field and
 * throws NullPointerException while it is null. Later init calls are ignored, so the first context
 * and cache path stay in effect.
 */
package com.mirono.tvutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageManager {
	
	/**
	 * The instance is created eagerly when the class loads, so GetInstance never returns null.
	 */
	private static ImageManager instance = new ImageManager();
	
	private BitmapUtils utils = null;
	private ImageManager()
	{
	}
	
	public static ImageManager GetInstance()
	{
		return instance;
	}
	
	public void init(Context context,String path)
	{
		if(utils==null)
		{
			// Sets a 6 MB memory cache (6*1024*1024 bytes) and a 100 MB disk cache under path.
			utils = new BitmapUtils(context,path,6*1024*1024,100*1024*1024);
			// RGB_565 stores two bytes per pixel with no alpha. This halves memory use compared
			// with ARGB_8888 but drops transparency.
			utils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}
	
	public void init(Context context)
	{
		init(context,"sdcard/mirono/image");
	}
	
	public void clearCache(){
    	// Before init, this does nothing.
    	if(utils!=null){
    		utils.clearMemoryCache();
    		utils.clearDiskCache();    		
    	}
	}
	
	public void displayImage(String url,ImageView imageView,Drawable defaultImage)
	{
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The same Drawable serves as the placeholder while loading and as the image shown on
		// failure.
		config.setLoadingDrawable(defaultImage);
		config.setLoadFailedDrawable(defaultImage);
		utils.display(imageView, url, config);
	}
	
	public void displayImage(String url,ImageView imageView,final ImageListener listener)
	{
		// With a null listener, nothing is displayed at all, not even without a callback.
		if(listener!=null)
		{
			utils.display(imageView, url, new BitmapLoadCallBack<ImageView>(){

				@Override
				public void onLoadCompleted(ImageView arg0, String arg1, Bitmap arg2,
						BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					// The xUtils arguments are reordered into the listener's url, view, bitmap
					// order. The display config and load source are dropped.
					listener.onLoadingComplete(arg1, arg0, arg2);
				}

				@Override
				public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
					listener.onLoadingFailed(arg1, arg0);
				}});
		}
	}
	public void displayImage(String url,ImageView imageView,final ImageListener listener,Drawable defaultImage)
	{
		if(listener!=null)
		{
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(defaultImage);
			config.setLoadFailedDrawable(defaultImage);
			utils.display(imageView, url,config, new BitmapLoadCallBack<ImageView>(){

				@Override
				public void onLoadCompleted(ImageView arg0, String arg1, Bitmap arg2,
						BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					listener.onLoadingComplete(arg1, arg0, arg2);
				}

				@Override
				public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
					listener.onLoadingFailed(arg1, arg0);
				}});
		}
	}
	
	public void displayImage(String url,View view,final ImageListener listener)
	{
		if(listener!=null)
		{
			utils.display(view, url, new BitmapLoadCallBack<View>(){

				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					listener.onLoadingComplete(uri, container, bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
					listener.onLoadingFailed(uri, container);
				}
				
			});
		}
	}
	
	public void displayImage(String url,ImageView imageView)
	{
		utils.display(imageView, url);
	}
	public void displayImage(String url,View view)
	{
		utils.display(view, url);
	}
	
	/**
	 * This class never calls onLoadingStarted; only failure and completion are forwarded.
	 */
	public interface ImageListener
	{
		public void onLoadingStarted(String url,View view);
		public void onLoadingFailed(String url,View view);
		public void onLoadingComplete(String url,View view,Bitmap bitmap);
	}
	
}
