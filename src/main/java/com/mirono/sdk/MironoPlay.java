/*
 * Singleton entry point for an Android TV playback SDK. init picks the OEM implementation, hands
 * its auth and proxy parts to the AuthManager and ProxyManager singletons and registers level
 * callbacks. On a worker thread it then loads config, clears stale auth and proxy files when the
 * stored SDK version differs, starts auth and then the proxy, reports the auth outcome to the
 * SDKListener, and starts log upload and terminal reporting. Later calls mostly delegate to those
 * managers and to LiveManager, PlayManager and Upgrade; order creation goes through the OEM
 * object. release tears down log upload, the proxy and auth on another thread.
 */
package com.mirono.sdk;

import android.content.Context;

import com.mirono.android.client.UpAndAu.downloader.FileDownLoaderListener;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer.UpgradeVersionCheckCallBack;
import com.mirono.epg.ap.Ad;
import com.mirono.epg.ap.AuthManager;
import com.mirono.epg.ap.AuthManager.StartAuthResult;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.epg.ap.LevelManager.LevelManagerListener;
import com.mirono.epg.ap.ProxyManager;
import com.mirono.epg.ap.User;
import com.mirono.epg.corelib.model.account.GetOrderResult;
import com.mirono.epg.corelib.model.play.PlayInfo;
import com.mirono.epg.corelib.model.play.PlayManager;
import com.mirono.epg.corelib.model.play.PlayManager.PlayType;
import com.mirono.magictv.corelib.model.LiveManager;
import com.mirono.magictv.corelib.model.channel.ChannelProgramInfo;
import com.mirono.magictv.corelib.model.channel.TodayProgramInfo;
import com.mirono.sdk.interfaces.IOem;
import com.mirono.sdk.report.ReportManager;
import com.mirono.sdk.upgrade.Upgrade;
import com.mirono.sdk.uploadlog.UploadLogControler;
import com.mirono.tvutils.DeviceUtil;
import com.mirono.tvutils.LocalManager;
import com.mirono.tvutils.LogUtil;

public class MironoPlay {

	/**
	 * Created eagerly when the class loads; GetInstance always returns this same object.
	 */
	private static MironoPlay instance = new MironoPlay();

	public static MironoPlay GetInstance() {
		return instance;
	}

	private MironoPlay() {
	}

	private static final String SDK_VERSION = "1.0.0";

	// 内部使用的引用只有在init中进行一次初始化之后不改变
	Context mContext = null;

	/**
	 * Set only by init; while it is null the order-creation methods return null.
	 */
	private IOem mOem = null;

	/**
	 * Read on the init and release worker threads, so callbacks arrive off the caller's thread; it
	 * must be set before init for onInitCompleted to be delivered.
	 */
	SDKListener mSdkListener = null;

	public interface SDKListener {
		/**
		 * Receives the success flag of the StartAuthResult returned by startAuthForResult.
		 */
		void onInitCompleted(boolean success);

		void onReleaseCompleted();
	}

	public void setSdkListener(SDKListener sdkListener) {
		mSdkListener = sdkListener;
	}

	/**
	 * The OEM, auth, proxy and level setup runs on the caller's thread; everything else runs on a
	 * new thread, so init returns before auth has finished.
	 */
	public void init(Context context, final String apkVersionCode) {
		mContext = context;
		mOem = OemFactory.getOem();
		AuthManager.GetInstance().init(mOem.getAuth(), context);
		ProxyManager.GetInstance().init(mOem.getProxy(), context);
		initLevel();
		new Thread() {
			public void run() {

				// init config
				Config.GetInstance().init(mContext);

				// init local manager
				LocalManager.GetInstance().init(mContext);
				// The fallback is "", and "" against "1.0.0" fails equalsIgnoreCase, so in that
				// case the wipe below runs and "1.0.0" is then saved.
				String versionCodeInShare = LocalManager.GetInstance()
						.getLocal("SDK_VERSION", "");

				LogUtil.d("versionCodeInShare--->" + versionCodeInShare
						+ "----SDK_VERSION--->" + SDK_VERSION);

				// Auth and proxy are exited before their files are deleted, and the new version is
				// saved only afterwards, so on a later start a matching value skips this block.
				if (!versionCodeInShare.equalsIgnoreCase(SDK_VERSION)) {
					// 删除认证和代理文件
					AuthManager.GetInstance().exitAuth();
					AuthManager.GetInstance().deleteAuthFiles();
					ProxyManager.GetInstance().exitProxy();
					ProxyManager.GetInstance().deleteProxyFiles();

					// 保存SDK版本号，以便下次启动的时候对比
					LocalManager.GetInstance().saveLocal(
							"SDK_VERSION", SDK_VERSION);
				}

				// auth
				StartAuthResult authResult = AuthManager.GetInstance()
						.startAuthForResult();

				// proxy
				ProxyManager.GetInstance().startProxy();

				// The listener is told only after both auth and proxy calls return; a null auth
				// result means no init callback is made at all.
				if (mSdkListener != null && authResult != null) {
					mSdkListener.onInitCompleted(authResult.success);

				}

				// 日志上传相关
				String macisdn = DeviceUtil.getMacAddress();
				// The proxy port as the OEM's proxy gives it: Config's, else the standard one.
				UploadLogControler.init(mContext, SDK_VERSION, macisdn,
						DeviceUtil.getAppName(mContext),
						mOem.getProxy().getProxyProt());

				// report
				ReportManager.GetInstance().reportTerminalInfo(mContext,
						apkVersionCode, SDK_VERSION);
			};
		}.start();
	}

	/**
	 * 3D is always reported as supported, and the interface version comes from Config.
	 */
	private void initLevel() {
		LevelManager.GetInstance().setLevelManagerListener(
				new LevelManagerListener() {

					@Override
					public boolean getSupport3D() {
						return true;
					}

					@Override
					public Level getLevel() {
						// Each query resets the current level to LEVEL_NORMAL before reading it
						// back, so any level set elsewhere is replaced whenever this listener is
						// asked.
						LevelManager.GetInstance().setCurrentLevel(
								Level.LEVEL_NORMAL);
						return LevelManager.GetInstance().getCurrentLevel();
					}

					@Override
					public String getInterfaceVersionCode() {

						return Config.GetInstance().getINTERFACE_VERSION();
					}
				});
	}

	/**
	 * Returns at once; log capture is closed first, then the proxy, then auth, and
	 * onReleaseCompleted fires on the worker thread after those calls return.
	 */
	public void release() {
		new Thread() {

			public void run() {
				// close upload log
				UploadLogControler.closeLogcatProcess();

				// 停止代理
				ProxyManager.GetInstance().exitProxy();
				AuthManager.GetInstance().exitAuth();
				if (mSdkListener != null) {
					mSdkListener.onReleaseCompleted();
				}

			};

		}.start();

	}

	/**
	 * Get user
	 * 
	 * @return
	 */
	public User getUser() {
		return AuthManager.GetInstance().getUser();
	}

	/**
	 * Get today program info
	 * 
	 * @return
	 */
	public TodayProgramInfo getTodayProgramInfo() {
		return LiveManager.GetInstance().getTodayProgramInfo();
	}

	/**
	 * Get live program info
	 * 
	 * @return
	 */
	public ChannelProgramInfo getChannelProgramInfo(String publishUrl) {
		return LiveManager.GetInstance().getChannelProgramInfo(publishUrl);
	}

	/**
	 * Get playInfo
	 * 
	 * @param filmid
	 * @param seriseid
	 * @param publishUrl
	 * @param sid
	 * @return
	 */
	public PlayInfo getPlayInfo(String filmid, String seriseid,
			String publishUrl, String sid) {
		return PlayManager.GetInstance().getPlayInfo(filmid, seriseid,
				publishUrl, sid);
	}

	/**
	 * 创建点播订单号
	 * 
	 * @param filmid
	 * @param filmname
	 * @param filmgradeid
	 * @param partnerid
	 * @param exploremode
	 * @param selectedtype
	 * @return
	 */
	public GetOrderResult createFilmOrderNo(String filmid, String filmname,
			String filmgradeid, String partnerid, String exploremode,
			String selectedtype) {
		// Stays null when init has not yet set mOem.
		GetOrderResult result = null;
		if (mOem != null) {
			result = mOem.createFilmOrderNo(filmid, filmname, filmgradeid,
					partnerid, exploremode, selectedtype);
		}
		return result;
	}

	/**
	 * 创建包月订单号
	 * 
	 * @param productid
	 * @param productname
	 * @param selectedtype
	 * @param partnerid
	 * @param protocol
	 * @return
	 */
	public GetOrderResult createPorductOrderNo(String productid,
			String productname, String selectedtype, String partnerid,
			String protocol) {
		// Same rule as film orders: null until init has set mOem.
		GetOrderResult result = null;
		if (mOem != null) {
			result = mOem.createPorductOrderNo(productid, productname,
					selectedtype, partnerid, protocol);
		}
		return result;
	}

	/**
	 * 获取播放地址
	 * 
	 * @param selectedtype
	 * @param id
	 * @param recommendid
	 * @param channel
	 * @param checkparam
	 * @param tdxinfo
	 * @return
	 */
	public String getPlayUrl(String selectedtype, String id,
			String recommendid, String channel, String checkparam,
			String tdxinfo) {
		// Fills the eight extra parameters with null.
		return getPlayUrl(selectedtype, id, recommendid, channel, checkparam,
				tdxinfo, null, null, null, null, null, null, null, null);
	}

	/**
	 * 获取播放地址
	 * 
	 * @param selectedtype
	 * @param id
	 * @param recommendid
	 * @param channel
	 * @param checkparam
	 * @param tdxinfo
	 * @param parentid
	 * @param isweek
	 * @param offlineid
	 * @param orderno
	 * @param offline_programid
	 * @param resolution
	 * @param free
	 * @param transferin_sourceid
	 * @return
	 */
	public String getPlayUrl(String selectedtype, String id,
			String recommendid, String channel, String checkparam,
			String tdxinfo, String parentid, String isweek, String offlineid,
			String orderno, String offline_programid, String resolution,
			String free, String transferin_sourceid) {
		String playUrl = null;
		// 获取广告版本号
		String adversion = getPlayAdVersion();
		// Requests a Preview-type authorized URL, passing an empty string between parentid and
		// isweek and the ad version read from the auth URL list.
		Ad playAd = PlayManager.GetInstance().getAuthPlayUrl(selectedtype, id,
				recommendid, channel, checkparam, tdxinfo, PlayType.Preview,
				free, resolution, parentid, "", isweek, offlineid, orderno,
				offline_programid, adversion, transferin_sourceid);
		// A null Ad yields a null URL; otherwise the proxy is started again if it is not running,
		// before the URL is returned.
		if (playAd != null) {
			// 判断proxy是否启动
			if (!ProxyManager.GetInstance().isProxyRunning()) {
				ProxyManager.GetInstance().startProxy();
			}
			playUrl = playAd.getPlayUrl();
		}
		return playUrl;
	}

	/**
	 * 检查版本
	 * 
	 * @param context
	 * @param checkRedownlock
	 * @param channelNo
	 * @param callBack
	 */
	public void checkVersion(Context context, String checkRedownlock,
			String channelNo, final UpgradeVersionCheckCallBack callBack) {
		Upgrade.GetInstance().checkVersion(context, checkRedownlock, channelNo,
				callBack);
	}

	/**
	 * 开始下载
	 * 
	 * @param apkPath
	 * @param saveDir
	 * @param updateInfo
	 * @param downLoadListener
	 */
	public void startDownload(String apkPath, String saveDir,
			final UpdateInfo updateInfo, FileDownLoaderListener downLoadListener) {
		Upgrade.GetInstance().startDownload(apkPath, saveDir, updateInfo,
				downLoadListener);
	}

	/**
	 * 遥控器menu键按下时调用
	 */
	public void startUploadLog() {
		UploadLogControler.onMenuKeyDown();
	}

	/**
	 * 遥控器menu键抬起时调用
	 */
	public void finishUploadLog() {

		// Tags the upload with the oemid of the user held by AuthManager.
		UploadLogControler.onMenuKeyUp(AuthManager.GetInstance().getUser()
				.getOemid());

	}

	/**
	 * Returns "" when the URL list or its ad version is null, so getPlayUrl always passes a
	 * non-null string.
	 */
	private String getPlayAdVersion() {
		String adversion = "";
		if (AuthManager.GetInstance().getUrlList() != null) {
			if (AuthManager.GetInstance().getUrlList().getAdversion() != null) {
				adversion = AuthManager.GetInstance().getUrlList()
						.getAdversion();
			}
		}
		return adversion;
	}
}
