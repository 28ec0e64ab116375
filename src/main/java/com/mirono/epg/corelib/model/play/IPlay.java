/*
 * Contract for starting playback from an Activity with ids, detail, content, product, ad and play
 * type; START_VIDEOPLAYER_REQUEST is a shared int constant, 333.
 */
package com.mirono.epg.corelib.model.play;

import android.app.Activity;

import com.mirono.epg.ap.Ad;
import com.mirono.epg.corelib.model.account.Product;
import com.mirono.epg.corelib.model.movie.Content;
import com.mirono.epg.corelib.model.movie.Detail;
import com.mirono.epg.corelib.model.play.PlayManager.PlayType;

public interface IPlay {
	public static final int START_VIDEOPLAYER_REQUEST = 333;

	/**
	 * 描述 播放
	 * 
	 * Method name play
	 */
	public abstract void play(Activity mActivity, String pid, int vtype,
			Detail detail, Content content, Product product, Ad ad,
			PlayType playType);
}
