/*
 * Dispatches the activity's UI messages by code: channel stepping, source switching and retries,
 * favorite toggling, play list delivery, player choice for a URL, companion app install prompts,
 * ad layout visibility and aspect settings. Most codes act through static MainActivity helpers and
 * by posting further codes to the same handler, so codes form chains; 21 and 33, for example,
 * schedule a channel switch and then post 32 to restart source selection. While startupPhase is
 * set, codes 18, 22, 23, 24 and 25 only clear it and post 32 instead of doing their own work.
 */
package com.live.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.live.model.ChannelInfo;
import com.live.widget.ToastHelper;
import com.privinor.livetv.R;

import java.util.ArrayList;

class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void handleMessage(Message message) {
		// Player type values passed to switchPlayer in case 51: 3 selects the Mirono player and 1
		// the video view, matching PlayerController's type codes.
		int mironoMode = 3;
		int videoViewMode = 1;
		Bundle bundle;
		int position;
		boolean retry;
		switch (message.what) {
		case 18:
			if (this.activity.startupPhase) {
				this.activity.startupPhase = false;
				this.activity.handler.sendEmptyMessage(32);
				break;
			}
			// Steps +1 with the next-channel label; case 25 steps -1 with the last-channel label.
			MainActivity.switchChannel(this.activity, 18, 1,
					R.string.tv_next);
			break;
		case 21:
			this.activity.handler.removeMessages(21);
			bundle = message.getData();
			position = bundle.getInt("menuIndex");
			int channelInMenu = bundle.getInt("channelIndex");
			// Menu index and in-menu channel index are combined into one list position before
			// switching.
			position = this.activity.channelManager.normalizePosition(
					position, channelInMenu);
			MainActivity.scheduleChannelSwitch(this.activity, position);
			this.activity.handler.sendEmptyMessage(32);
			break;
		case 22:
			if (this.activity.startupPhase) {
				this.activity.startupPhase = false;
				this.activity.handler.sendEmptyMessage(32);
				break;
			}
			// Pending switch, play, retry and count messages are dropped so only this switch runs.
			this.activity.handler.removeMessages(22);
			this.activity.handler.removeMessages(50);
			this.activity.handler.removeMessages(24);
			this.activity.handler.removeMessages(38);
			// obj is an optional Boolean retry flag: case 35 sends true, PlayerCheckHandler sends
			// false, and a null obj means false.
			if (message.obj != null) {
				retry = ((Boolean) message.obj).booleanValue();
			} else {
				retry = false;
			}
			MainActivity.switchSource(this.activity, true, 22, retry);
			break;
		case 23:
			if (this.activity.startupPhase) {
				this.activity.startupPhase = false;
				this.activity.handler.sendEmptyMessage(32);
				break;
			}
			// Without a loaded source list the message is ignored.
			if (this.activity.channelSources != null) {
				this.activity.handler.removeMessages(24);
				this.activity.handler.removeMessages(38);
				MainActivity.switchSource(this.activity, true, 23, false);
				// An out-of-range channelIndex makes the list lookup throw; the exception is only
				// logged, so the switch above still stands.
				try {
					this.activity.menuPopup
							.updateSourceInfo((ChannelInfo) this.activity.channelSources
									.get(this.activity.channelIndex),
									this.activity.sourceIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 24:
			if (this.activity.startupPhase) {
				this.activity.startupPhase = false;
				this.activity.handler.sendEmptyMessage(32);
				break;
			}
			MainActivity.scheduleRetry(this.activity, 10000);
			break;
		case 25:
			if (this.activity.startupPhase) {
				this.activity.startupPhase = false;
				this.activity.handler.sendEmptyMessage(32);
				break;
			}
			MainActivity.switchChannel(this.activity, 25, -1,
					R.string.tv_last);
			break;
		case 32:
			this.activity.startupPhase = false;
			this.activity.handler.removeMessages(22);
			this.activity.handler.removeMessages(50);
			this.activity.handler.removeMessages(24);
			// sourceIndex is reset to -1 before switchSource runs, so the switch starts from that
			// reset value rather than the previous source.
			this.activity.sourceIndex = -1;
			MainActivity.switchSource(this.activity, true,32, false);
			this.activity.updateSourceInfo();
			break;
		case 33:
			Log.e("AndroidTVActivity", "IsPlaying="+this.activity.liveManager.isPlaying());
			this.activity.handler.removeMessages(33);
			// arg1 holds a channel id that is mapped to a list position; a negative result does
			// nothing.
			position = message.arg1;
			position = this.activity.channelManager
					.positionOfChannelId(position);
			if (position >= 0) {
				MainActivity.scheduleChannelSwitch(this.activity, position);
				this.activity.handler.sendEmptyMessage(32);
			}
			break;
		case 34:
			// Cases 34 and 8245 run the same favorite toggle: recordPlay may return a position to
			// switch to (-1 means none), then the toast shows added or removed according to
			// isEnabled.
			ChannelInfo channelInfo = this.activity.channelManager
					.getChannel(this.activity.channelGroup,
							this.activity.channelIndex);
			position = this.activity.channelManager.recordPlay(this.activity,
					channelInfo);
			if (position != -1) {
				MainActivity.scheduleChannelSwitch(this.activity,
						position);
			}
			if (channelInfo.isEnabled()) {
				ToastHelper.makeIconText(
						this.activity,
						R.drawable.fav_toast_icon,
						String.format(this.activity
								.getString(R.string.favorite_add_note),
								channelInfo.getId()));
			} else {
				ToastHelper
						.makeIconText(
								this.activity,
								R.drawable.fav_remove_toast_icon,
								String.format(
										this.activity
												.getString(R.string.favorite_delete_note),
										channelInfo.getId()));
				// Removing a favorite while a favorites group is shown calls switchChannel with
				// step 0 and the next-channel label.
				if (this.activity.channelManager
						.isFavoriteType(this.activity.channelGroup)) {
					MainActivity.switchChannel(this.activity,
							18, 0, R.string.tv_next);
				}
			}
			this.activity.menuPopup.updateFavoriteState(channelInfo);
			break;
		case 35:
			this.activity.handler.removeMessages(35);
			this.activity.channelInfoPopup.setLoadingState(1);
			String url = (String) message.obj;
			// A source switch with retry true (code 22) is posted only when the player still holds
			// this same URL but reports zero video width; in Mirono mode the width is always 1, so
			// this never fires there.
			if (url != null) {
				Uri uri = this.activity.liveManager.getVideoUri();
				if (uri != null
						&& url.equalsIgnoreCase(uri.toString())
						&& this.activity.liveManager.getVideoWidth() == 0) {
					Message message1 = new Message();
					message1.what = 22;
					message1.obj = true;
					this.activity.handler.sendMessage(message1);
				}
			}
			break;
		case 36:
			// A null list means the URL lookup failed, so a retry is scheduled instead.
			if (message.obj == null) {
				MainActivity.scheduleRetry(this.activity, 10000);
				break;
			}
			ArrayList arrayList = (ArrayList) message.obj;
			this.activity.setChannelList(arrayList);
			break;
		case 37:
			this.activity.handler.removeMessages(37);
			this.activity.channelInfoPopup.scheduleAutoDismiss();
			break;
		case 38:
			this.activity.handler.removeMessages(38);
			channelInfo = (ChannelInfo) message.obj;
			if (channelInfo != null) {
				// Stores arg1 minus one, e.g. arg1 3 stores a count of 2.
				channelInfo.setCount(message.arg1 - 1);
			}
			break;
		case 39:
			// Plays the channel named by the current channel's note; a missing manager, a missing
			// channel or an empty note each returns without action.
			if (this.activity.channelManager != null) {
				ChannelInfo channelInfo2 = this.activity.channelManager
						.getChannel(this.activity.channelGroup,
								this.activity.channelIndex);
				if (channelInfo2 != null) {
					String note = channelInfo2.getNote();
					if (!TextUtils.isEmpty(note)) {
						MainActivity.playChannelByName(this.activity,
								note);
						return;
					}
					return;
				}
				return;
			}
			return;
		case 40:
			ChannelInfo channelInfo3 = this.activity.channelManager
					.getChannel(this.activity.channelGroup,
							this.activity.channelIndex);
			// Posted by CheckChannelTask after a successful config download.
			MainActivity.showChannelInfo(this.activity,
					channelInfo3.getNote());
			break;
		case 49:
			// Posted 5000 ms after DownloadSuccessTask shows the success text.
			this.activity.updateInfoPopup.dismiss();
			break;
		case 50:
			// Plays the source at sourceIndex of the current channel's entry in channelSources.
			MainActivity.playSource(this.activity,
					(ChannelInfo) this.activity.channelSources
							.get(this.activity.channelIndex),
					this.activity.sourceIndex);
			break;
		case 51:
			this.activity.handler.removeMessages(51);
			String ssurl = (String) message.obj;
			if (!ssurl.startsWith("v://")
					|| !PlayerController.isVideoViewMode()) {
				if (ssurl.startsWith("v://")
						|| !PlayerController.isMironoMode()) {
				} else {
					this.activity.liveManager
							.switchPlayer(videoViewMode);
				}
			} else {
				this.activity.liveManager
						.switchPlayer(mironoMode);
			}
			this.activity.liveManager.play(ssurl);
			break;
		case 8242:
			// Prompts to install a companion app, passing its display name, package name and
			// download URL to showApkUpdate; 8248 and 8249 do the same for other apps.
			MainActivity.showApkUpdate(this.activity,
					this.activity.getString(R.string.moretv_name),
					"com.quadarix.android",
					"http://pic.quadarix.com.cn/download/channel/MoreTVApp_examplevendor.apk");
			break;
		case 8245:
			channelInfo = this.activity.channelManager
					.getChannel(this.activity.channelGroup,
							this.activity.channelIndex);
			position = this.activity.channelManager.recordPlay(this.activity,
					channelInfo);
			if (position != -1) {
				MainActivity.scheduleChannelSwitch(this.activity,
						position);
			}
			if (channelInfo.isEnabled()) {
				ToastHelper.makeIconText(
						this.activity,
						R.drawable.fav_toast_icon,
						String.format(this.activity
								.getString(R.string.favorite_add_note),
								channelInfo.getId()));
			} else {
				ToastHelper.makeIconText(
						this.activity,
						R.drawable.fav_remove_toast_icon,
						String.format(this.activity
								.getString(R.string.favorite_delete_note),
								channelInfo.getId()));
				if (this.activity.channelManager
						.isFavoriteType(this.activity.channelGroup)) {
					MainActivity.switchChannel(this.activity,
							18, 0, R.string.tv_next);
				}
			}
			this.activity.menuPopup.updateFavoriteState(channelInfo);
			break;
		case 8248:
			MainActivity.showApkUpdate(
					this.activity,
					this.activity.getString(R.string.golive_name),
					"com.golive.cinema",
					"http://download.golivetv.tv/2015-09-07/V2.2.24.01_cinema_release-forum8.apk");
			break;
		case 8249:
			MainActivity
					.showApkUpdate(
							this.activity,
							this.activity.getString(R.string.mirono_name),
							"com.mirono.epg",
							"http://app.globenetworktv.com/interface/appplatform_Download_download.htm?oemid=OEM_ID_PLACEHOLDER&packagename=com.mirono.epg&version=1.1&partnerid=PARTNER_ID_PLACEHOLDER&sdkversion=2.2&uid=0&hid=123456789012&appid=-1");
			break;
		case 8246:
			// 8246 shows the ads layout and 8247 hides it with INVISIBLE, so the layout keeps its
			// space.
			this.activity.adsLayout.setVisibility(View.VISIBLE);
			Log.i("Morgan", "mAdsLayout open");
			break;
		case 8247:
			this.activity.adsLayout.setVisibility(View.INVISIBLE);
			Log.i("Morgan", "mAdsLayout hide");
			break;
		case 256:
		case 257:
		case 258:
		case 259:
			// Codes 256 to 259 map to aspect ratio 0 to 3, e.g. 258 gives 2.
			this.activity.applyAspectRatio(message.what - 256);
			break;
		case 262:
		case 263:
			// Codes 262 and 263 map to video ratio 0 and 1.
			this.activity.setVideoRatio(message.what - 262);
			break;
		}
	}
}
