/*
 * Background loop that drains ImageLoader2's static queue from the front and fetches each request
 * by its key.
 */
package com.live.util;

import android.os.Message;

import java.lang.ref.SoftReference;

class LoadWorker
    implements Runnable
{

    /**
     * Runs while ImageLoader2.running is true. A returned bitmap is cached as a soft reference
     * under the key and posted to the handler. A null result is neither cached nor reported, so
     * the view keeps its placeholder. An exception from one request is printed and the loop goes
     * on.
     */
    public void run()
    {
        while(ImageLoader2.running)
        {
            while(ImageLoader2.requestQueue.size() > 0)
            {
                LoadRequest request = null;
                try
                {
                    request = (LoadRequest)ImageLoader2.requestQueue.remove(0);
                    if(null == request)
                        continue;
                    request.bitmap = outer.downloadBitmap(request.key);
                    if(null != request.bitmap)
                    {
                        ImageLoader2.bitmapCache.put(request.key, new SoftReference(request.bitmap));
                        if(null != outer.handler)
                        {
                            Message message = outer.handler.obtainMessage();
                            message.obj = request;
                            outer.handler.sendMessage(message);
                        }
                    }
                }
                catch(Exception e) 
                {
                	e.printStackTrace();
                }
            }

            // Waits only if the queue is still empty, on the same monitor that requestBitmap
            // notifies.
            synchronized(this)
            {
                try
                {
                    if(ImageLoader2.requestQueue.size() == 0)
                        wait();
                }
                catch(InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
        }

    }

    final ImageLoader2 outer;

    LoadWorker(ImageLoader2 outer)
    {
        super();
        this.outer = outer;
    }
}
