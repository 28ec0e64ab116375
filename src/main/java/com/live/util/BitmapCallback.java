/*
 * Receives a loaded bitmap together with the tag its request carried.
 */
package com.live.util;

import android.graphics.Bitmap;

public interface BitmapCallback
{

    public abstract void onBitmapLoaded(Bitmap bitmap, String tag);
}
