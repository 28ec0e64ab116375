/*
 * Reports play position straight from the player's originalGetCurrentPosition;
 * PlayPrositionGetterBySystem delegates to it once the real video has started.
 */
package com.mirono.adsdk.core.v140.helper;

import com.mirono.adsdk.core.interf.IPlayPrositionGetter;
import com.mirono.adsdk.core.interf.IMironoAdPlayer;

public class PlayPrositionGetterByPlayer implements IPlayPrositionGetter{
	
	private IMironoAdPlayer mPlayer = null;

	public PlayPrositionGetterByPlayer(IMironoAdPlayer pPlayer) {
		super();
		mPlayer = pPlayer;
	}

	@Override
	public int getPlayProsition() {
		return mPlayer.originalGetCurrentPosition();
	}

}
