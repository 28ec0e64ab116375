package com.privinor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.live.activity.MainActivity;
import com.live.widget.VideoView;
import com.privinor.livetv.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.ChannelServer;
import stubs.ImageServer;
import stubs.LoopbackServer;
import stubs.StatisticsServer;

/**
 * The start command (README): runs the stand-ins the launch reaches, then the app as a user starts
 * it from the launcher, through the regulation notice into the main screen, and writes a
 * screenshot of each screen to target/screens/. It plays the part of the device: it starts the
 * activities and services the app asks for and gives the video view its surface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppStart.TV)
public class AppStart {

	public static final String TV = "w1280dp-h720dp-land-mdpi";

	@Test
	public void start() throws Exception {
		LoopbackServer[] servers = startHost();
		StatisticsServer statistics = new StatisticsServer();
		statistics.start("statistics.example", 80);
		Activity welcome = Robolectric.buildActivity(WelcomLiveTV.class).setup().get();
		screenshot(welcome, "1-notice");
		Intent main = accept(welcome);
		screenshot(welcome, "2-splash");
		screenshot(launch(main), "3-main");
		// the SDK has come up once its terminal report is in; the device log tells how its auth module started
		await(() -> statistics.reports.isEmpty() ? null : true);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MironoSDK"))
			if (item.msg.startsWith("StandardAuth") || item.msg.startsWith("AuthManager-->startAuthForResult"))
				System.out.println("D/MironoSDK: " + item.msg);
		for (LoopbackServer server : servers)
			server.stop();
		statistics.stop();
	}

	/** The channel and image servers, external storage, free space and the decoder the launch needs. */
	public static LoopbackServer[] startHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// the MediaPlayer shadow stands in for the decoder and opens any address (10 min long)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		return new LoopbackServer[] { new ChannelServer().start("stream-host.example", ChannelServer.PORT),
				new ImageServer().start("download.example", ImageServer.PORT) };
	}

	/** Presses OK on the regulation notice; the launcher loads the channels and asks for the main screen. */
	public static Intent accept(Activity welcome) throws Exception {
		welcome.findViewById(R.id.regulation_btn_ok).performClick();
		return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Starts the main screen as the system does, gives its video view a surface and lets it play. */
	public static MainActivity launch(Intent intent) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		VideoView video = video(activity);
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(video.getHolder());
		await(() -> video.isPlaying() ? activity : null);
		return activity;
	}

	public interface Check<T> {
		T get() throws Exception;
	}

	/**
	 * Runs the main looper, and the services started meanwhile, until check gives a result; the app's
	 * background threads get 20 s.
	 */
	public static <T> T await(Check<T> check) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + 20000;
		for (;;) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			// the app's own services; another app's (a bound one) runs in its own process
			if (service != null && service.getComponent().getPackageName().equals(app.getPackageName()))
				Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
						.asSubclass(IntentService.class), service).handleIntent();
			T result = check.get();
			if (result != null)
				return result;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the launch did not get there");
			Thread.sleep(50);
		}
	}

	/** MainActivity puts the video view first into tv_layout. */
	public static VideoView video(Activity main) {
		return (VideoView) ((ViewGroup) main.findViewById(R.id.tv_layout)).getChildAt(0);
	}

	/** The video view's player (Robolectric's MediaPlayer shadow), or null while it has none. */
	public static MediaPlayer player(Activity main) {
		return ReflectionHelpers.getField(video(main), "mediaPlayer");
	}

	/** The view of that id in the activity's window or a popup over it, or null. */
	public static View find(Activity activity, int id) {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		for (View window : windows.getViews())
			if (window.findViewById(id) != null)
				return window.findViewById(id);
		return null;
	}

	/** Draws the activity's window and the popups and toasts over it. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		for (View view : windows.getViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
			if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION)
				continue;
			Rect frame = new Rect();
			Gravity.apply(params.gravity, view.getWidth(), view.getHeight(), screen, params.x, params.y, frame);
			canvas.save();
			canvas.translate(frame.left, frame.top);
			view.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
