/*
 * Sets the loaded bitmap on its view only while the view's tag equals the delivered tag. A
 * mismatched tag shows the default resource instead of a stale image.
 */
package com.live.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ViewBitmapCallback
    implements BitmapCallback
{

    public void onBitmapLoaded(Bitmap bitmap, String tag)
    {
        if(tag.equals(view.getTag().toString()))
            view.setImageBitmap(bitmap);
        else
            view.setImageResource(defaultResId);
    }

    final ImageLoader2 outer;
    final ImageView view;
    final int defaultResId;

    ViewBitmapCallback(ImageLoader2 outer, ImageView imageView, int resId)
    {
        super();
        this.outer = outer;
        view = imageView;
        defaultResId = resId;
    }
}
