/*
 * Delivers a finished LoadRequest from the worker to its callback on the handler's thread, passing
 * the request's url as the tag.
 */
package com.live.util;

import android.os.Handler;
import android.os.Message;

class LoadResultHandler extends Handler
{

    LoadResultHandler(ImageLoader2 outer)
    {
        super();
        this.outer = outer;
    }

    public void handleMessage(Message msg)
    {
        LoadRequest request = (LoadRequest)msg.obj;
        request.callback.onBitmapLoaded(request.bitmap, request.url);
    }

    final ImageLoader2 outer;
}
