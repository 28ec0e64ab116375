/*
 * Declares hooks an integration receives for playback start and stop, favourite and play-history
 * changes, and creation and destruction, each given the calling Context.
 */
package com.mirono.epg.corelib.model.cooperation;

import android.content.Context;

import java.util.List;

public interface ICooperation {
    /**
     * startPlay and stopPlay take the same arguments, including the position currentPos and the
     * isTrial flag.
     */
    public void startPlay(Context context,String playId,String productId,String mType,String sType,String title,int resolusion,int definition,int currentPos,String tag,boolean isTrial);
    public void stopPlay(Context context,String playId,String productId,String mType,String sType,String title,int resolusion,int definition,int currentPos,String tag,boolean isTrial);
    public void addFavorite(Context context,String imgUrl,String title,String mid,String contentUrl);
    public void deleteFavorite(Context context,List list);
    public void deleteAllFavorite(Context context);
    public void deletePlayHistory(Context context,List list);
    public void deleteAllPlayHistory(Context context);
    public void onCreate(Context context);
    public void onDestroy(Context context);
}
