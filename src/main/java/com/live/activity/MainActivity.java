package com.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.letv.pp.service.IRemoteService;
import com.live.application.MyApp;
import com.live.callback.UrlListener;
import com.live.database.ChannelStore;
import com.live.model.ChannelInfo;
import com.live.model.ExtendedChannelInfo;
import com.live.model.IndexRange;
import com.live.model.ListInfo;
import com.live.receiver.PackageChangeReceiver;
import com.live.update.DownloadStateListener;
import com.live.util.AppPrefs;
import com.live.util.Marker;
import com.live.util.live.CacheLoading;
import com.live.util.live.MediaSourceRouter;
import com.live.util.live.ProxyResolver;
import com.live.util.live.ResolveListener;
import com.live.util.live.WHBCProxy;
import com.live.widget.AspectSize;
import com.live.widget.ChannelInfoPopup;
import com.live.widget.ChannelListPopup;
import com.live.widget.ExitConfirmPopup;
import com.live.widget.MediaPlayerCallback;
import com.live.widget.MessagePopup;
import com.live.widget.NumKeyView;
import com.live.widget.PlayMenuPopup;
import com.live.widget.ProgramInfoPopup;
import com.live.widget.SizeChangeListener;
import com.live.widget.ToastHelper;
import com.live.widget.UpdateDialog;
import com.live.widget.VideoView;
import com.mirono.player.lib.core.MironoMediaPlayer;
import com.mirono.sdk.MironoPlay;
import com.privinor.livetv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The main screen: plays the channel at channelGroup/channelIndex from its source sourceIndex
 * (1-based, -1 before the first) and holds the popups over the video. MainMessageHandler runs
 * its messages; the start position comes from the launcher's extras, else the last played channel.
 */
public class MainActivity extends Activity implements UrlListener, ResolveListener,
		MediaPlayerCallback, SizeChangeListener, Marker {

	public static IRemoteService letvService;
	public static boolean resumed = false;
	public static CacheLoading cacheLoader;
	/** Set once the source round of the channel came back to the first source; cleared by a user's request. */
	public static boolean wrapToFirst = false;

	final Handler handler = new MainMessageHandler(this);
	boolean startupPhase = true;
	ChannelManager channelManager;
	PlayerController liveManager;
	PlayMenuPopup menuPopup;
	ChannelInfoPopup channelInfoPopup;
	MessagePopup updateInfoPopup;
	UpdateDialog apkUpdatePopup;
	View adsLayout;
	WHBCProxy whbcProxy;
	ArrayList channelSources;
	int channelGroup;
	int channelIndex;
	int sourceIndex = -1;
	int currentChannel;

	private RelativeLayout tvLayout;
	private ChannelListPopup channelListPopup;
	private ProgramInfoPopup programInfoPopup;
	private ExitConfirmPopup exitPopup;
	private NumKeyView numKeyView;
	private GestureDetector gestureDetector;
	private MediaSourceRouter router;
	private UpdateReceiver updateReceiver;
	/** Reloads the recommended apps when one of them is installed or removed. */
	private PackageChangeReceiver packageReceiver;
	private MainServiceConnection letvConnection;
	private final Runnable refreshTask = new RefreshTask(this);
	/** ApkDownloadTask's download reports to the message popup (Activity has an onStart of its own). */
	final DownloadStateListener downloadListener = new DownloadStateListener() {
		@Override
		public void onStart() {
			handler.post(new DownloadStartTask(MainActivity.this));
		}

		@Override
		public void onProgress(int complete, int total, float process) {
		}

		@Override
		public void onComplete() {
			handler.post(new DownloadSuccessTask(MainActivity.this));
		}
	};
	private int screenMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_videoview);
		tvLayout = (RelativeLayout) findViewById(R.id.tv_layout);
		adsLayout = findViewById(R.id.ads_layout);

		VideoView videoView = new VideoView(this, handler);
		MironoMediaPlayer mironoPlayer = new MironoMediaPlayer(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvLayout.addView(videoView, params);
		tvLayout.addView(mironoPlayer, new RelativeLayout.LayoutParams(params));
		liveManager = new PlayerController(handler, videoView, mironoPlayer);
		liveManager.setPlayerListener(this);
		videoView.setMediaListener(this);
		videoView.setMySizeChangeLinstener(this);

		channelManager = ChannelManager.getInstance(this);
		if (channelManager.getTypeEntries() == null)
			channelManager.loadChannelData(this);
		router = new MediaSourceRouter();
		router.setListener(this);
		ProxyResolver.init(this);
		whbcProxy = WHBCProxy.getInstance();
		whbcProxy.startServer();

		menuPopup = new PlayMenuPopup(this, handler);
		channelInfoPopup = new ChannelInfoPopup(this, handler, liveManager);
		programInfoPopup = new ProgramInfoPopup(this, handler, liveManager);
		updateInfoPopup = new MessagePopup(this, handler, liveManager);
		exitPopup = new ExitConfirmPopup(this, handler, liveManager);
		apkUpdatePopup = new UpdateDialog(this, handler, tvLayout);
		numKeyView = new NumKeyView(this, handler);
		gestureDetector = new GestureDetector(this, new TouchGestureListener(this));

		updateReceiver = new UpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privinor.livetv.LIVE_UPDATE_ACTION");
		filter.addAction("com.privinor.livetv.APK_INSTALL_ACTION");
		filter.addAction("com.privinor.livetv.APK_HAS_UPDATE_ACTION");
		filter.addAction("com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION");
		filter.addAction("com.privinor.livetv.APK_DOWNLOAD_FAILED");
		registerReceiver(updateReceiver, filter);
		if (channelManager.loadXmlConfig(this, getApplicationInfo().dataDir + "/recom_list.so")) {
			packageReceiver = new PackageChangeReceiver(handler, this, channelManager);
			packageReceiver.setPackageNames(channelManager.getConfigPackages());
			packageReceiver.register();
		}
		bindLetvService();

		MironoPlay.GetInstance().setSdkListener(new SdkInitListener(this));
		MironoPlay.GetInstance().init(this, MyApp.versionName);
		// a new ad version starts over (AppConfig.forceRedownload), the same one goes on from the bytes on disk
		if (!TextUtils.isEmpty(AppPrefs.adsUrl))
			AppPrefs.downloadAds(this);

		scheduleChannelSwitch(this, startPosition(getIntent()));
	}

	/** The channel asked for by name, else by order (menuFlag, channelIndex), else the last one played. */
	private int startPosition(Intent intent) {
		String name = intent.getStringExtra("channel");
		IndexRange range = new IndexRange();
		if (!TextUtils.isEmpty(name) && channelManager.findChannel(name, range) != null)
			return channelManager.encodePosition(channelManager.indexOfType(range.start), range.end);
		if (intent.hasExtra("channelIndex"))
			return channelManager.getPositionByOrder(intent.getIntExtra("menuFlag", 8),
					intent.getIntExtra("channelIndex", 0));
		ExtendedChannelInfo last = channelManager.getPlaylistSettings(this);
		int group = last != null ? channelManager.indexOfType(last.getRank()) : -1;
		return channelManager.normalizePosition(group >= 0 ? group : 1, group >= 0 ? last.getLevel() : 0);
	}

	private void bindLetvService() {
		// the LeTV P2P app serves letv:// sources; bound only when it is installed
		Intent intent = new Intent(IRemoteService.class.getName());
		ResolveInfo info = getPackageManager().resolveService(intent, 0);
		if (info != null) {
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
			letvConnection = new MainServiceConnection(this);
			bindService(intent, letvConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// the popups need the window: the first channel starts once it is there
		handler.sendEmptyMessage(32);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		handler.sendEmptyMessage(50);
	}

	@Override
	protected void onStop() {
		liveManager.stopPlayback();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		liveManager.cancelDelayedCheck();
		liveManager.cancelHeartbeat();
		liveManager.stopPlayback();
		channelInfoPopup.dismiss();
		programInfoPopup.dismiss();
		updateInfoPopup.dismiss();
		numKeyView.hide();
		unregisterReceiver(updateReceiver);
		if (packageReceiver != null)
			packageReceiver.unregister();
		if (letvConnection != null)
			unbindService(letvConnection);
		if (whbcProxy != null)
			new CleanupThread(this).start();
		MironoPlay.GetInstance().release();
		if (PlayMenuPopup.clearDataSelected) {
			PlayMenuPopup.clearDataSelected = false;
			ChannelStore.getInstance().resetDatabase();
		}
		channelManager.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the SDK's player sees the keys first while it shows (BACK closes its pause ad)
		if (liveManager.mironoPlayer.getVisibility() == View.VISIBLE && liveManager.mironoPlayer.onKeyDown(keyCode))
			return true;
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			numKeyView.appendDigit(keyCode - KeyEvent.KEYCODE_0);
			numKeyView.show();
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_CHANNEL_UP:
			handler.sendEmptyMessage(18);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			handler.sendEmptyMessage(25);
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			handler.sendEmptyMessage(23);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			wrapToFirst = false;
			handler.sendMessage(handler.obtainMessage(22, false));
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onDpadCenter();
			return true;
		case KeyEvent.KEYCODE_MENU:
			// held 2-5 s the SDK captures and uploads the log; a short press opens the menu on release.
			// Timed only with a user, as the release is: an untimed release would leave the press pending
			if (MironoPlay.GetInstance().getUser() != null)
				MironoPlay.GetInstance().startUploadLog();
			return true;
		case KeyEvent.KEYCODE_BACK:
			exitPopup.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_MENU)
			return super.onKeyUp(keyCode, event);
		// the SDK asks this only after auth has produced a user
		if (MironoPlay.GetInstance().getUser() != null)
			MironoPlay.GetInstance().finishUploadLog();
		if (event.getEventTime() - event.getDownTime() < 2000) {
			menuPopup.updateSourceInfo(channelManager.getChannel(channelGroup, channelIndex), sourceIndex, false);
			menuPopup.showAtLocation(tvLayout, Gravity.RIGHT, 0, 0);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/** Opens the channel list at the channel playing; built at first use, its film panel loads then. */
	void onDpadCenter() {
		if (channelListPopup == null)
			channelListPopup = new ChannelListPopup(this, handler, 1, this);
		channelListPopup.showAtLocation(tvLayout, Gravity.LEFT | Gravity.TOP, 0, 0);
		// the lists keep a selection made once they are in the popup's window
		channelListPopup.getContentView().post(new Runnable() {
			@Override
			public void run() {
				channelListPopup.setDefaultPosition(channelGroup, channelIndex);
				channelListPopup.showCategory(channelGroup, channelIndex, false);
			}
		});
	}

	/** exist_layout's exit button. */
	public void onExitClick(View view) {
		exitPopup.dismiss();
		finish();
	}

	/** exist_layout's cancel button. */
	public void onCancelExitClick(View view) {
		exitPopup.dismiss();
	}

	/** Moves to an encoded position (type index << 12 | channel index); 32 starts it. */
	static void scheduleChannelSwitch(MainActivity activity, int position) {
		activity.channelGroup = activity.channelManager.groupOf(position);
		activity.channelIndex = activity.channelManager.itemOf(position);
		activity.channelSources = activity.channelManager.getChannels(activity.channelGroup);
	}

	/** Moves step channels on (0 stays, as after the channel left the favourites) and starts it. */
	static void switchChannel(MainActivity activity, int what, int step, int toastResId) {
		ChannelManager manager = activity.channelManager;
		activity.handler.removeMessages(what);
		int position = manager.getRelativePosition(activity.channelGroup, activity.channelIndex, step);
		if (manager.getChannel(manager.groupOf(position), manager.itemOf(position)) == null)
			position = step < 0 ? manager.encodePosition(manager.getTypeCount() - 1, manager.getLastPosition())
					: manager.encodePosition(1, 0);
		scheduleChannelSwitch(activity, position);
		ToastHelper.makeText(activity, activity.getString(toastResId));
		activity.handler.sendEmptyMessage(32);
	}

	/**
	 * 22 and 32 take the next source (32 after sourceIndex was set to -1), 23 the previous one.
	 * Past the last source the round starts again at the first, once until a user asks.
	 */
	static void switchSource(MainActivity activity, boolean showInfo, int what, boolean retry) {
		ChannelInfo channel = activity.channelManager.getChannel(activity.channelGroup, activity.channelIndex);
		if (channel == null)
			return;
		activity.handler.removeCallbacks(activity.refreshTask);
		int count = Math.max(channel.getIndex(), 1);
		if (what == 32)
			wrapToFirst = false;
		if (what == 23) {
			activity.sourceIndex = activity.sourceIndex > 1 ? activity.sourceIndex - 1 : count;
		} else if (activity.sourceIndex < count) {
			activity.sourceIndex = Math.max(activity.sourceIndex + 1, 1);
		} else if (wrapToFirst) {
			// every source failed twice in a row: try again later
			scheduleRetry(activity, 10000);
			return;
		} else {
			wrapToFirst = true;
			activity.sourceIndex = 1;
		}
		if (retry)
			ToastHelper.makeText(activity, activity.getString(R.string.change_source_note));
		if (showInfo)
			activity.showCurrentSource();
		activity.menuPopup.updateSourceInfo(channel, activity.sourceIndex, true);
		playSource(activity, channel, activity.sourceIndex);
	}

	/** Plays the current source again after delayMs. */
	static void scheduleRetry(MainActivity activity, int delayMs) {
		activity.handler.removeCallbacks(activity.refreshTask);
		activity.handler.postDelayed(activity.refreshTask, delayMs);
	}

	/** Fetches the play address of the channel's source (1-based); it arrives as message 36. */
	static void playSource(MainActivity activity, ChannelInfo channel, int source) {
		activity.currentChannel = source;
		new LoadListThread(activity, channel, source).start();
	}

	static void loadChannelByIndex(MainActivity activity, int source) {
		playSource(activity, activity.channelManager.getChannel(activity.channelGroup, activity.channelIndex), source);
	}

	/** Message 39: the channel's guide, fetched first when it is not there yet (then 40). */
	static void playChannelByName(MainActivity activity, String note) {
		if (activity.channelManager.isEpgMissing(note)) {
			// the last channel's guide goes; 40 shows this one's if the server has it
			activity.programInfoPopup.dismiss();
			new Thread(new CheckChannelTask(activity,
					activity.channelManager.getServer() + "live/epg?pid=" + Uri.encode(note))).start();
		} else
			activity.handler.sendEmptyMessage(40);
	}

	/** Message 40: what runs now and next on the channel, when the menu lets the guide show. */
	static void showChannelInfo(MainActivity activity, String note) {
		if (!activity.menuPopup.isEpgShowEnabled() || activity.channelManager.hasNoEpg(note))
			return;
		Calendar now = Calendar.getInstance();
		activity.channelManager.updateEpgText(note, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		ListInfo epg = activity.channelManager.getEpg(note);
		activity.programInfoPopup.showProgram(epg.getName(), epg.getSuffix());
		activity.programInfoPopup.loadCurrentChannel();
	}

	/** Offers an app the channel list links to for download. */
	static void showApkUpdate(MainActivity activity, String appName, String packageName, String apkUrl) {
		activity.apkUpdatePopup.showDownload(appName, packageName, new CloseDialogListener(activity), apkUrl);
	}

	static void showUpdateMessages(MainActivity activity, String[] messages) {
		StringBuilder text = new StringBuilder(activity.getString(R.string.update_has_new_version));
		if (messages != null)
			for (String message : messages)
				text.append('\n').append(message);
		activity.apkUpdatePopup.showConfirm(text.toString(), activity.getString(android.R.string.ok),
				activity.getString(R.string.cancel), null, new InstallClickListener(activity),
				new CancelUpdateClickListener(activity), null);
	}

	static void showUpdateFailed(MainActivity activity, String note) {
		activity.apkUpdatePopup.showConfirm(note, activity.getString(R.string.check_again),
				activity.getString(R.string.cancel), null, new OptionClickListener(activity),
				new DialogDismissListener(activity), null);
	}

	/** Downloads the new version (MainTask found it), or asks the update server again. */
	static void startUpdateService(MainActivity activity, boolean download) {
		if (download) {
			new Thread(new ApkDownloadTask(activity)).start();
		} else {
			Intent intent = new Intent(activity, MainTask.class);
			intent.putExtra("intent_msg", "update_apk");
			intent.putExtra("is_user_check", true);
			activity.startService(intent);
		}
	}

	void checkUpdateInBackground() {
		menuPopup.setUpdateState(-1);
		startUpdateService(this, false);
	}

	void onUpdateInfo(String info) {
		ToastHelper.makeText(this, info);
	}

	/** The info bar with the channel and its source, loading. */
	void showCurrentSource() {
		ChannelInfo channel = channelManager.getChannel(channelGroup, channelIndex);
		if (channel != null) {
			channelInfoPopup.show(channel, sourceIndex);
			channelInfoPopup.setLoadingState(0);
		}
	}

	/** Names the channel in the info bar and the menu, and asks for its guide (39). */
	void updateSourceInfo() {
		ChannelInfo channel = channelManager.getChannel(channelGroup, channelIndex);
		if (channel == null)
			return;
		channelInfoPopup.setChannelId(channel.getLogoUrl());
		channelInfoPopup.setChannelName(channel.getId());
		channelInfoPopup.setNextChannel(nameOf(channelManager.getNextChannel(channelGroup, channelIndex, true)));
		channelInfoPopup.setPrevChannel(nameOf(channelManager.getNextChannel(channelGroup, channelIndex, false)));
		menuPopup.updateSourceInfo(channel, sourceIndex, false);
		handler.sendEmptyMessage(39);
	}

	private static String nameOf(ChannelInfo channel) {
		return channel != null ? channel.getId() : "";
	}

	/** Message 36: [user agent, address] of the source; the router resolves it and 51 plays it. */
	void setChannelList(ArrayList list) {
		if (list.size() < 2) {
			scheduleRetry(this, 10000);
			return;
		}
		if (TextUtils.isEmpty((String) list.get(1))) {
			// a source without an address takes it from the native engine (COM), which gave none
			onFailed("");
			return;
		}
		liveManager.startDelayedCheck();
		liveManager.startHeartbeat();
		router.setOriginalUrl(channelManager.getServer());
		router.resolve(list);
	}

	/** Screen modes of the menu: full, 16:9, 4:3, the video's own. */
	void applyAspectRatio(int mode) {
		screenMode = mode;
		int width = tvLayout.getWidth();
		int height = tvLayout.getHeight();
		if (mode == 0) {
			liveManager.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			AspectSize size = mode == 1 ? new AspectSize(width, height, 16, 9)
					: mode == 2 ? new AspectSize(width, height, 4, 3)
							: new AspectSize(width, height, liveManager.getVideoWidth(), liveManager.getVideoHeight());
			liveManager.setVideoSize(size.width, size.height);
		}
		menuPopup.showScreenMode(mode);
	}

	/** The menu's decoder core (0 hardware, 1 software); this build has the hardware player only. */
	void setVideoRatio(int core) {
		menuPopup.showCoreText(core);
	}

	@Override
	public void onSizeChanged() {
		if (screenMode != 0)
			applyAspectRatio(screenMode);
	}

	/** The server time the play address is signed with; "" when the server gave none. */
	@Override
	public void onUrlSelected(String timestamp) {
		if (TextUtils.isEmpty(timestamp))
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastHelper.makeText(MainActivity.this, getString(R.string.timestamp_error));
				}
			});
	}

	@Override
	public int onResolved(String resolved, String original) {
		handler.sendMessage(handler.obtainMessage(51, resolved));
		return 0;
	}

	@Override
	public void onFailed(String url) {
		handler.sendMessage(handler.obtainMessage(22, true));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Uri uri = liveManager.getVideoUri();
		String url = uri != null ? uri.toString() : null;
		handler.sendMessage(handler.obtainMessage(35, url));
		if (url != null)
			channelManager.setChannelName(channelGroup, channelIndex, url);
		handler.sendEmptyMessageDelayed(37, 3000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.sendEmptyMessage(50);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handler.sendMessage(handler.obtainMessage(22, true));
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
			showCurrentSource();
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
			handler.sendEmptyMessage(37);
		return false;
	}
}
