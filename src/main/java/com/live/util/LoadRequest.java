/*
 * Carries one queued load; equality goes by non-null key only, so requestBitmap skips a key
 * already waiting.
 */
package com.live.util;

import android.graphics.Bitmap;

class LoadRequest
{

    public boolean equals(Object obj)
    {
        LoadRequest req = (LoadRequest)obj;
        if(null == req || null == req.key || null == key)
            return false;
        else
            return req.key.equals(key);
    }

    final ImageLoader2 outer;
    String url;
    String key;
    Bitmap bitmap;
    BitmapCallback callback;

    LoadRequest(ImageLoader2 outer)
    {
        super();
        this.outer = outer;
    }

}
