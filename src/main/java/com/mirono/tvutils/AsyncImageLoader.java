/*
 * Loads Drawables from a file path or URL on a background thread, and caches each result as a soft
 * reference keyed by that string. A cache hit returns the Drawable at once. A miss returns null
 * and later hands the Drawable to ImageCallback through a Handler on the calling thread.
 */
package com.mirono.tvutils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {  
    /**
     * The map is synchronized because loader threads write entries while callers read them. Soft
     * references let the garbage collector drop Drawables when memory runs low.
     */
    Map imageCache = Collections.synchronizedMap(new HashMap());  
    
    public final static int FROM_LOCAL_FILE = 1;
    public final static int FROM_URL = 2;
    
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback, final int loadType){  
             
        if(imageCache.containsKey(imageUrl)){  
            SoftReference softReference = (SoftReference) imageCache.get(imageUrl);  
            // If the reference has been cleared, control falls through to a fresh load, which
            // overwrites the stale entry.
            if(softReference.get() != null){  
            	Log.v("MironoEpg", "---->Get Image From ImageCache");
                return (Drawable) softReference.get();  
            }  
        }  
 
        // The Handler is created before the thread starts so that it binds to the caller's Looper.
        // The caller must therefore run on a thread that has a Looper, such as the main thread.
        final Handler handler = new Handler(){  
             public void handleMessage(Message message) {  
                 callback.imageLoaded((Drawable)message.obj, imageUrl);  
             }  
        };  

        new Thread(){

            @Override  
            public void run() {  
             
            	Drawable bitmapDrawable = null;
            	// Any other loadType leaves the result null. A null result, from this case or from
            	// a failed load, is neither cached nor passed to the callback.
            	if(loadType==FROM_LOCAL_FILE)bitmapDrawable = loadImageFromLocalFile(imageUrl);
            	else if(loadType==FROM_URL){
            		Log.v("MironoEpg", "---->Get Image From Url");
            		bitmapDrawable = loadImageFromUrl(imageUrl);
            	}
            	
                if(bitmapDrawable!=null){  
                    imageCache.put(imageUrl, new SoftReference(bitmapDrawable));
                    handler.sendMessage(handler.obtainMessage(0, bitmapDrawable));  
                }  
            }  
        }.start();  
         
        return null;  
    }
    
    protected Drawable loadImageFromUrl(String url){  
        
        Drawable d = null;
        InputStream inputStream = null;
        try
        {
        	URL mUrl = new URL(url);
     	    inputStream = mUrl.openStream();
        	d = Drawable.createFromStream(inputStream, "src");
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if(inputStream != null){
        		try{
        			inputStream.close();
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }
       
        return d;
    }
    
    protected Drawable loadImageFromLocalFile(String file)
    {
    	Drawable d = null;
    	try
    	{
    		d = Drawable.createFromPath(file);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return d;
    }
    
    public interface ImageCallback {  
         public void imageLoaded(Drawable Drawable, String imageUrl);  
    }  
}
