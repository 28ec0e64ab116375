/*
 * Startup screen of the live TV app. onCreate loads the background, resets preferences after a
 * version change, builds the intent for MainActivity and registers for update broadcasts.
 * initViews then either starts the data load at once or waits for the regulation to be accepted.
 * LoadDataThread and UpdateReceiver report to WelcomeHandler, which drives the dialogs and the
 * launch progress. LaunchProgressTask then calls onIndexSelected step by step up to 10 and finally
 * opens MainActivity.
 */
package com.privinor.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.MainActivity;
import com.live.activity.MainTask;
import com.live.application.MyApp;
import com.live.callback.SourceIndexListener;
import com.live.net.ConfigLoader;
import com.live.util.AppPrefs;
import com.live.util.BitmapCallback;
import com.live.util.DebugLog;
import com.live.util.ImageLoader2;
import com.live.widget.UpdateDialog;
import com.privinor.livetv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class WelcomLiveTV extends Activity implements SourceIndexListener,
		BitmapCallback {
	public static boolean launched = false;
	/**
	 * Created in onCreate before initViews, because the dialog and LoadDataThread both receive it.
	 */
	WelcomeHandler handler;
	RelativeLayout regulationLayout;
	UpdateDialog dialog;
	ImageView launchImage;

	/**
	 * Intent for MainActivity, prepared by parseIntent and started by StartMainRunnable.
	 */
	public Intent launchIntent;

	boolean pendingFlag = false;
	boolean openLiveTv = false;
	private boolean isTestBuild = false;
	private final int maxSteps = 10;
	private ImageLoader2 imageLoader;
	private RelativeLayout welcomeLayout;
	/**
	 * Last progress step shown, from 0 to 10. onIndexSelected writes it on the progress thread and
	 * LaunchProgressTask reads it.
	 */
	int currentStep = 0;

	private TextView regulationNote;
	private TextView regulationCheckNote;
	private Button okButton;
	private Button backButton;
	/**
	 * Preference key that records acceptance of the regulation; once it is true, later launches
	 * skip that screen.
	 */
	private final String regulationPrefKey = "sp_regulation_set";
	/**
	 * A saved channel equal to this value skips the regulation screen and shows the dymtBg image
	 * instead.
	 */
	private final String dymtTag = "DYMT";
	private ImageView dymtBg;
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDisplayMetrics();
		isTestBuild = MyApp.versionName.endsWith("TEST");
		// Must run before setContentView, because Android rejects window feature requests after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 0 is the landscape orientation constant.
		setRequestedOrientation(0);
		setContentView(R.layout.welcome);
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_lay);
		imageLoader = ImageLoader2.init(this, R.drawable.welcome);
		// The network copy arrives later through onBitmapLoaded under the BACKGROUP tag.
		imageLoader.loadBitmap("BACKGROUP",
				"http://download.example:8081/tvbackgroup.png", this, true);
		// A cached copy from an earlier run, if present, is shown right away.
		loadCachedBackground("http://download.example:8081/tvbackgroup.png");

		checkVersion();

		parseIntent();

		// onReceive is delivered on the main thread, so it cannot run before onCreate has assigned
		// handler below.
		registerUpdateReceiver();
		handler = new WelcomeHandler(this);
		ConfigLoader.fetchNoteAsync(this, this);
		// Called last, because it may start LoadDataThread, which needs handler and dialog.
		initViews();
	}

	private void loadCachedBackground(final String url) {
		// The cache file name is the MD5 hex string of the URL, appended to ImageLoader2.iconPath.
		final String path = ImageLoader2.iconPath + ConfigLoader.md5Hex(url);
		File file = new File(path);
		if (file.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
				// decodeFile returns null for an unreadable image; the layout then keeps its
				// current background.
				if (bitmap != null)
					setLayoutBackground(welcomeLayout, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		regulationLayout = (RelativeLayout) findViewById(R.id.regulation_layout);
		launchImage = (ImageView) findViewById(R.id.loading_img);
		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);
		dymtBg = (ImageView) findViewById(R.id.dymt_bg);

		String cChannel = AppPrefs.getChannel(this);

		dialog = new UpdateDialog(this, handler, loadingLayout);
		regulationNote = (TextView) findViewById(R.id.regulation_note);
		regulationNote.setTypeface(MyApp.typeface);

		regulationCheckNote =(TextView) findViewById(R.id.regulation_check_note);
		regulationCheckNote.setTypeface(MyApp.typeface);

		okButton = (Button) findViewById(R.id.regulation_btn_ok);
		okButton.setTypeface(MyApp.typeface);
		backButton = (Button) findViewById(R.id.regulation_btn_back);
		backButton.setTypeface(MyApp.typeface);

		AppPrefs.checkAdsVersion(this);

		Log.i("Corin","Welcome initView");

		// An empty or different channel falls through to the regulation check.
		if(!TextUtils.isEmpty(cChannel) && cChannel.equals(dymtTag) ) {
			regulationLayout.setVisibility(View.GONE);
			dymtBg.setVisibility(View.VISIBLE);
			startInitTask();
		}else {
			Log.i("Corin","Welcome initView   else");
			dymtBg.setVisibility(View.GONE);
			boolean isSet = AppPrefs.getBoolean2(this, regulationPrefKey, false);
			if (isSet) {
				Log.i("Corin","Welcome isSet");
				regulationLayout.setVisibility(View.GONE);
				startInitTask();
			} else {
				okButton.setOnClickListener(new RegulationAcceptListener(this));
				backButton.setOnClickListener(new RegulationBackListener(this));
				regulationLayout.setOnClickListener(new RegulationLayoutClickListener(this));
			}
		}
	}

	/**
	 * Acceptance is saved first, so the regulation is not shown again even if the animation is cut
	 * short.
	 */
	final void onAcceptRegulation() {
		AppPrefs.saveBoolean(WelcomLiveTV.this, regulationPrefKey, true);

		AnimatorSet set = new AnimatorSet();
		set.addListener(new RegulationAnimatorListener(this));

		ObjectAnimator backAlphaAnim,backGroundMoveAnim, loadTextAlphaAnim;
		// Over 750 ms the loading layout fades in while the regulation layout fades out and slides
		// 700 px to the left. RegulationAnimatorListener receives the set's lifecycle events.
		loadTextAlphaAnim = ObjectAnimator.ofFloat(loadingLayout, "alpha", new float[]{0.0f, 1.0f});
		backAlphaAnim = ObjectAnimator.ofFloat(regulationLayout, "alpha", new float[]{1.0f, 0.0f});
		backGroundMoveAnim = ObjectAnimator.ofFloat(regulationLayout, "translationX", new float[]{0.0f, -700.0f});

		loadTextAlphaAnim.setDuration(750);
		backAlphaAnim.setDuration(750);
		backGroundMoveAnim.setDuration(750);
		set.play(backAlphaAnim).with(backGroundMoveAnim).with(loadTextAlphaAnim);

		set.start();

	}

	private void initDisplayMetrics() {
		// Measured only while MyApp.screenSizes is still null; index 0 holds the width and index 1
		// the height, in pixels.
		if (MyApp.screenSizes == null) {
			MyApp.screenSizes = new int[2];
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			MyApp.screenSizes[0] = dm.widthPixels;
			MyApp.screenSizes[1] = dm.heightPixels;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The welcome screen never resumes: whenever it is paused, it detaches the dialog's anchor
		// and finishes, including when the settings screen opens.
		dialog.detachAnchor();
		finish();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Unregistering a receiver that is not registered throws; that exception is only printed.
		unregisterUpdateReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Compares the installed version name with the one saved last time. On a first run (empty) or
	 * any change, string and int preferences are cleared and the new name is saved.
	 */
	private void checkVersion() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String nowVersion = info.versionName;
			String lastVersion = AppPrefs.getAppVersion(this);
			DebugLog.logSpecial("now version is " + nowVersion);
			DebugLog.logSpecial("last version is " + lastVersion);
			if (TextUtils.isEmpty(lastVersion)
					|| !lastVersion.equals(nowVersion)) {
				DebugLog.logSpecial("This is new version");
				AppPrefs.clearStringPrefs(this);
				AppPrefs.clearIntPrefs(this);
				AppPrefs.saveAppVersion(this, nowVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privinor.livetv.LIVE_UPDATE_ACTION");
		filter.addAction("com.privinor.livetv.LIVE_UPDATE_FAIL_ACTION");
		filter.addAction("com.privinor.livetv.APK_HAS_UPDATE_ACTION");
		filter.addAction("com.privinor.livetv.CHECK_UPDATE_FAIL_ACTION");
		registerReceiver(updateReceiver, filter);
	}

	private void unregisterUpdateReceiver() {
		try {
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is returned here; this only starts MainTask with the update_live request.
	 */
	final void startUpdateService() {
		DebugLog.logSpecial("Welcome startUpdateNet");
		Intent intent = new Intent(this, MainTask.class);
		intent.putExtra("intent_msg", "update_live");
		intent.putExtra("packageName", getPackageName());
		startService(intent);
	}

	/**
	 * Starts the same service with an update_apk request flagged as a user check.
	 */
	final void startApkUpdate() {
		Intent intent = new Intent(this, MainTask.class);
		intent.putExtra("intent_msg", "update_apk");
		intent.putExtra("is_user_check", true);
		startService(intent);
	}

	/**
	 * Each call starts a new LoadDataThread; the retry button calls it again after a failure.
	 */
	final void startInitTask() {
		Log.i("Corin","Welcome initTask");
		new LoadDataThread(this, handler).start();
	}

	/**
	 * Launch counter in the private data preferences; it is 0 when it was never saved.
	 */
	private int getRunCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return preferences.getInt("anum", 0);
	}

	/**
	 * Stores count plus one, so passing the value just read from getRunCount advances it; 0
	 * becomes 1.
	 */
	public static void saveRunCount(Context context, int count) {
		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		count += 1;
		edit.putInt("anum", count);
		edit.commit();
	}

	/**
	 * Builds launchIntent for MainActivity. The custom live TV action or a first run opens live TV
	 * directly with menuFlag 8. Any other launch sends an empty extras bundle and no livetv flag.
	 */
	private void parseIntent() {
		Intent intent = this.getIntent();
		String action = intent.getAction();
		launchIntent = new Intent();
		Bundle extras = new Bundle();
		boolean isLiveTv = false;
		if (action != null
				&& action.equals("android.intent.action.PrivinorLiveTV")) {
			String channel = intent.getStringExtra("channel");
			// The channel index defaults to 0 when the caller sent none.
			int channelIndex = intent.getIntExtra("channelIndex", 0);
			isLiveTv = true;
			openLiveTv = true;
			extras.putInt("channelIndex", channelIndex);
			extras.putInt("menuFlag", 8);
			extras.putString("channel", channel);
			launchIntent.putExtra("livetv", isLiveTv);
		} else {
			int count = getRunCount(this);
			// Only the very first launch takes this path: saveRunCount turns 0 into 1, so later
			// launches skip it.
			if (count < 1) {
				saveRunCount(this, count);
				isLiveTv = true;
				openLiveTv = true;
				extras.putInt("channelIndex", 0);
				extras.putInt("menuFlag", 8);
				extras.putString("channel", "");
				launchIntent.putExtra("livetv", isLiveTv);
			}
		}
		launchIntent.putExtras(extras);
		launchIntent.setClass(getApplicationContext(), MainActivity.class);
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The network-error dialog offers settings or exit, and NetworkErrorCallback is installed to
	 * finish the activity.
	 */
	final void showNetworkError(Context context) {
		dialog.setCallback(new NetworkErrorCallback(this));

		dialog.showConfirm(context.getString(R.string.network_error),
				context.getString(R.string.go_setting),
				context.getString(R.string.exit), null,
				new OpenSettingsListener(this),
				new NetworkExitListener(this), null);
	}

	/**
	 * Offers three choices: retry the load, check for an app update, or exit. LoadFailCallback is
	 * installed as the dialog's callback and finishes the activity.
	 */
	void showLoadFailDialog(Context context) {

		dialog.setCallback(new LoadFailCallback(this));
		dialog.showConfirm(
				getString(R.string.load_data_fail_message),
				getString(R.string.retry),
				getString(R.string.check_update),
				getString(R.string.exit),
				new RetryLoadListener(this),
				new CheckUpdateListener(this),
				new ExitClickListener(this));
	}

	@Override
	public void onIndexSelected(int index) {
		currentStep = index;
		DebugLog.logSpecial("CurrentStep = " + currentStep);
		runOnUiThread(new LaunchImageRunnable(this, index));
		// Step 1 waits 275 ms and step 10 waits 50 ms. From step 13 on the value is negative and
		// no sleep happens.
		long sleep = 300 - (index * 25);
		if (sleep >= 0) {
			try {
				Thread.sleep(sleep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only true starts the progress thread; WelcomeHandler passes true for code 1.
	 */
	public void startProgress(boolean usePrefs) {
		if (usePrefs) {
			new Thread(new LaunchProgressTask(this)).start();
		}
	}

	/**
	 * Maps a step to its progress image; step 1 and any value outside 0 to 10 get launch01.
	 */
	int launchImageForStep(int currentNum) {
		switch (currentNum) {
		case 0:
			return R.drawable.launch0;

		case 2:
			return R.drawable.launch02;

		case 3:
			return R.drawable.launch03;

		case 4:
			return R.drawable.launch04;

		case 5:
			return R.drawable.launch05;

		case 6:
			return R.drawable.launch06;

		case 7:
			return R.drawable.launch07;

		case 8:
			return R.drawable.launch08;

		case 9:
			return R.drawable.launch09;

		case 10:
			return R.drawable.launch010;

		case 1:
		default:
			return R.drawable.launch01;
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap bmp, String tag) {
		// Only the background request made in onCreate uses this tag.
		if (tag.equals("BACKGROUP")) {
			setLayoutBackground(welcomeLayout, bmp);
		}
	}

	@SuppressWarnings("deprecation")
	private void setLayoutBackground(RelativeLayout layout, Bitmap bmp) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				layout.setBackground(new BitmapDrawable(getResources(), bmp));
			} else {
				layout.setBackgroundDrawable(new BitmapDrawable(getResources(),
						bmp));
			}
		} catch (Exception e) {
		}
	}
}
