/*
 * Paths, ports and is5and1 are set through init(IProxy, Context) or the setters, and every
 * operation reads them, so they should be settled before startProxy or the timer runs. is5and1
 * decides two things: how exitProxy stops the daemon (HTTP on proxyExitPort, or killing by name)
 * and whether the config file is copied too. The watchdog task runs on the Timer's own thread and
 * calls isProxyRunning, exitProxy and the synchronized startProxy in turn.
 */
package com.mirono.epg.ap;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.mirono.util.net.http.HttpUtil;
import com.vooleglib.MironoGLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that manages a local proxy executable. It copies the executable from the assets into
 * filePath, starts it, checks it over HTTP on the loopback address, and can restart it on a timer.
 * Every public method except deleteProxyFiles and the setters throws NotInitException until init()
 * has run.
 */
public class ProxyManager {
	
	/**
	 * Created lazily under the class lock in GetInstance; the private constructor keeps every
	 * caller on this one object.
	 */
	private static ProxyManager instance = null;
	
	private static final String HOST                =     "http://127.0.0.1";
	private static final int    PERIOD              =     5000;
	private static final String ERROR_MESSAGE       =     "You must call init() before using this Manager !!!!!";
	
	public static synchronized ProxyManager GetInstance() {
		if (null == instance)
		{
			instance = new ProxyManager();
		}
		return instance;
	}

	private Context     context;
	/**
	 * Log tag for every message here; package-visible and replaceable through setTag.
	 */
	String              tag                         =     "WebEpg";
	/**
	 * Default directory for the daemon and its config; init(IProxy, Context) replaces it with the
	 * Context's files directory.
	 */
	private String      filePath                    =     "/data/data/com.mirono.webepg/files";
	private String      proxyName                   =     "videodaemon";
	private HttpUtil    httpUtil;
	private String      proxyPort                   =     "5656";
	private String      proxyExitPort               =     "5655";
	/**
	 * True: exitProxy asks the daemon to quit over HTTP and copyProxyFile also copies the config
	 * file. False: exitProxy kills the process by name and only the executable is copied.
	 */
	private boolean     is5and1                     =     true;	
	private Timer       timer;
	private TimerTask   timerTask;
	private String      proxyConfigFileName         =     "voolert.conf";
	/**
	 * Set only by init; every guarded method checks it and nothing resets it.
	 */
	private boolean     isInit                      =     false;
	
	private ProxyManager() {
		
	}

	/**
	 * Minimal setup: stores the Context used for asset access and creates the HTTP client, while
	 * paths and ports keep their current values.
	 */
	public void init(Context context) {
		this.context     =     context;
		httpUtil         =     new HttpUtil();
		isInit           =     true;
	}

	/**
	 * Takes the daemon's name and ports from the OEM's settings; its files live in the app's files
	 * dir.
	 */
	public void init(IProxy proxy, Context context) {
		init(context);
		setFilePath(context.getFilesDir().getAbsolutePath());
		setProxyName(proxy.getProxyFileName());
		setProxyPort(proxy.getProxyProt());
		setProxyExitPort(proxy.getProxyExitProt());
	}
	
	/**
	 * Recopies first, since copyFile skips files that already match the asset size, then launches;
	 * with the defaults the command is /data/data/com.mirono.webepg/files/videodaemon.
	 * Synchronized so two calls, e.g. one from the watchdog thread, run one after the other.
	 */
	public synchronized void startProxy(){
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		copyProxyFile();
		String commandLineStr = filePath + "/" + proxyName;
		Log.d(tag, "ProxyManager--->startProxy:" + commandLineStr);
		MironoGLib.execute(commandLineStr);
	}
	
	private boolean checkInit()
	{
		return isInit;
	}
	
	public boolean isProxyRunning() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		boolean bl = false;
		String result = "";
		try {
			result = httpUtil.getSync(HOST+":" + proxyPort + "/getpid");
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(result)) {
			bl = true;
		}
		return bl;
	}

	public boolean exitProxy() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		boolean bl = false;
		if (is5and1) {
			String exitProxyString = "";
			try {
				exitProxyString = httpUtil.getSync(HOST + ":" + proxyExitPort
						+ "/exit");
			} catch (Exception e) {
			}
			Log.d(tag, "ProxyManager ---> exitProxy");
			if ("".equals(exitProxyString)) {
				bl = false;
			} else {
				bl = true;
			}
		} else {
			Log.d(tag, "ProxyManager ---> exitProxy");
			// Passes signal number 9 with the daemon's file name; a zero return code is taken as
			// success.
			int code = MironoGLib.killExeBySig(proxyName, 9);
			if (code != 0) {
				bl = false;
			} else {
				bl = true;
			}
		}
		return bl;
	}

	public boolean finishProxy() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		boolean bl = false;
		String finishString = "";
		try {
			// Same port as isProxyRunning with path /finish; like exitProxy, it returns false when
			// the request throws or yields an empty string.
			finishString = httpUtil.getSync(HOST + ":" + proxyPort + "/finish");
		} catch (Exception e) {

		}
		Log.d(tag, "ProxyManager ---> finishProxy");
		if ("".equals(finishString)) {
			bl = false;
		} else {
			bl = true;
		}
		return bl;
	}

	public void startProxyTimer() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		// Cancelling first means a repeated call replaces the running watchdog instead of adding a
		// second one.
		cancelProxyTimer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (!isProxyRunning()) {
					Log.e(tag, "ProxyManager--->proxy is not running!!!");
					// Stops any leftover process before relaunching, then waits one second before
					// startProxy copies and executes again.
					exitProxy();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					startProxy();
				} else {
					Log.d(tag, "ProxyManager-->proxy is running!");
				}
				
			}
		};
		timer = new Timer();
		// The first check runs at once, then every PERIOD (5000 ms) on the Timer's background
		// thread.
		timer.schedule(timerTask, 0, PERIOD);
	}

	public void cancelProxyTimer() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		// With no timer running this only logs; both fields are nulled so startProxyTimer can
		// create fresh ones.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		Log.d(tag, "ProxyManager ---> cancelProxyTimer");
	}

	public void copyProxyFile() {
		if(!this.checkInit())
			throw new NotInitException(ERROR_MESSAGE);
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The directory is made readable by everyone and writable by the owner only.
		file.setReadable(true, false);
		file.setWritable(true, true);
		copyFile(filePath, proxyName);
		if (is5and1) {
			copyFile(filePath, proxyConfigFileName);
		}

	}

	/**
	 * Runs without the init check and ignores whether each delete succeeded, so a missing file is
	 * simply skipped.
	 */
	public void deleteProxyFiles() {
		File f = new File(filePath, proxyName);
		f.delete();

		f = new File(filePath, proxyConfigFileName);

		f.delete();
	}

	private void copyFile(String filePath, String fileName) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return;
		}
		InputStream is = null;
		FileOutputStream os = null;
		try {
			File file = new File(filePath + "/" + fileName);
			AssetManager assetManager = context.getAssets();
			String[] strings;

			// Only the asset root is searched, by exact name; a name not found there leaves the
			// target untouched and nothing is logged.
			strings = assetManager.list("");
			boolean hasFile = false;
			for (int i = 0; i < strings.length; i++) {
				if (fileName.equals(strings[i])) {
					hasFile = true;
					break;

				}
			}

			if (hasFile) {
				is = assetManager.open(fileName);
				int fileSize = -1;
				if (file.exists()) {
					// Compares the existing file's length with the asset's available byte count;
					// e.g. 120000 against 120000 returns early, and the finally block closes the
					// asset stream.
					fileSize = is.available();

					// Same size as the asset: treat as already copied
					if (file.length() == fileSize) {

						return;
					}
					file.delete();
					file.createNewFile();
				} else {
					file.createNewFile();
				}
				// Readable and executable by everyone, writable by the owner, so the copied daemon
				// can be launched by its path.
				file.setReadable(true, false);
				file.setWritable(true, true);
				file.setExecutable(true, false);

				byte[] buff = new byte[8192];
				int rc = 0;
				os = new FileOutputStream(filePath + "/" + fileName);
				while ((rc = is.read(buff)) >= 0) {
					os.write(buff, 0, rc);
				}
				// Forces the written bytes to storage before closing, so startProxy executes a
				// complete file.
				os.getChannel().force(true);
				os.flush();
				os.close();
				is.close();
				is = null;
				// Both streams are nulled after closing so the finally block does not close them a
				// second time.
				os = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "ProxyManager-->copyProxyFile->Exception!!! FileName:"
					+ fileName);
		} finally {
			if (os != null) {

				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
		Log.d(tag, "ProxyManager--->setTag:" + tag);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
		Log.d(tag, "ProxyManager--->setFilePath:" + filePath);
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
		Log.d(tag, "ProxyManager--->setProxyName:" + proxyName);
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
		Log.d(tag, "ProxyManager--->setProxyPort:" + proxyPort);
	}

	public void setProxyExitPort(String proxyExitPort) {
		this.proxyExitPort = proxyExitPort;
		Log.d(tag, "ProxyManager--->setProxyExitPort:" + proxyExitPort);
	}

	public void set5and1(boolean is5and1) {
		this.is5and1 = is5and1;
		Log.d(tag, "ProxyManager--->set5and1:" + is5and1);
	}

	/**
	 * Inner, unchecked exception raised by every init guard, so callers need no throws clause.
	 */
	public class NotInitException extends RuntimeException {
		public NotInitException(String message) {
			super(message);
		}
	}
}
