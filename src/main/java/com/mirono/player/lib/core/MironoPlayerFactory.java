/*
 * Maps each PlayerType to a new IPlayer, an AdPlayer subtype. The Sohu type gets a SohuPlayer and
 * every other type a StandardPlayer.
 */
package com.mirono.player.lib.core;

import com.mirono.player.lib.core.ad.AdPlayer;
import com.mirono.player.lib.core.interfaces.IPlayer;
import com.mirono.player.lib.core.sohu.SohuPlayer;
import com.mirono.player.lib.core.standard.StandardPlayer;

class MironoPlayerFactory {

	enum PlayerType {
		EPG_MIRONO, LIVE_MIRONO, EPG_SOHU
	}

	/**
	 * Creates a fresh instance on each call. The caller owns it and must recycle or release it.
	 */
	public static IPlayer getPlayer(PlayerType playerType) {
		AdPlayer player = null;
		switch (playerType) {
		case EPG_MIRONO:
			player = new StandardPlayer();
			break;
		case LIVE_MIRONO:
			player = new StandardPlayer();
			break;
		case EPG_SOHU:
			player = new SohuPlayer();
			break;
		default:
			player = new StandardPlayer();
			break;
		}
		return player;
	}

}
