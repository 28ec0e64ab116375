package com.live.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.live.activity.MainActivity;
import com.privinor.activity.AppStart;
import com.privinor.activity.WelcomLiveTV;
import com.privinor.livetv.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppStoreServer;
import stubs.EpgServer;
import stubs.LoopbackServer;

/** The film panel in the channel list, from the app's start: the list, its posters, the D-pad, reload, a film, the film app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppStart.TV)
public class FilmPanelTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final EpgServer films = new EpgServer();
	private final AppStoreServer store = new AppStoreServer();
	private LoopbackServer[] servers;
	private MainActivity main;
	private View list;
	private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

	@Before
	public void startHost() throws Exception {
		servers = AppStart.startHost();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		store.start("app.globenetworktv.com", AppStoreServer.PORT);
	}

	private void films(int count) {
		for (int i = 0; i < count; i++)
			films.film("LB_recommenended", "m" + i, "Film " + i, false, "0", "").poster("m" + i,
					"http://download.example:8081/poster.png");
	}

	/** The main screen with its channel list open, the film panel in it. */
	private MironoTVScrollLayout openList() throws Exception {
		WelcomLiveTV welcome = Robolectric.buildActivity(WelcomLiveTV.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main = AppStart.launch(AppStart.accept(welcome));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		MironoTVScrollLayout panel = (MironoTVScrollLayout) AppStart.find(main, R.id.mirono_scroll_layout);
		list = panel.getRootView();
		return panel;
	}

	@After
	public void stopHost() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (LoopbackServer server : servers)
			server.stop();
		films.stop();
		store.stop();
	}

	/** Runs the app, 100 ms of its clock at a time, until check holds. */
	private static void until(AppStart.Check<Boolean> check) throws Exception {
		for (int i = 0; i < 300 && !check.get(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(check.get());
	}

	/** Presses the key on the remote, in the channel list; what has the focus then. */
	private Object press(int key) throws Exception {
		// through the window's input queue, which moves the focus when no view takes the key
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "dispatchInputEvent",
					ReflectionHelpers.ClassParameter.from(InputEvent.class, new KeyEvent(action, key)));
		ShadowLooper.idleMainLooper();
		View focus = list.findFocus();
		return focus == null ? null : focus.getId() == R.id.mirono_item_layout ? "title" : focus.getTag();
	}

	@Test
	public void filmsLoadOnReloadWalkWithTheDpadAndOpenInTheFilmApp() throws Exception {
		films(8); // two rows of five, the second not full
		MironoTVScrollLayout panel = openList();
		ShadowLooper.idleMainLooper();
		// the system gives the focusable popup its window focus, so its keys pass the input queue
		ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "windowFocusChanged",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		// the film server is down: the panel offers to load again
		until(() -> panel.isRefreshBtnShown() && !(Boolean) ReflectionHelpers.getField(panel, "initialLoad"));
		// and the failed fetch's toast shows on the screen's thread for its 2 s, no other thread throwing
		String failed = main.getString(R.string.moretv_load_data_failed);
		ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
		AppStart.Check<Boolean> toast = () -> windows.getViews().stream().anyMatch(
				window -> window instanceof TextView && failed.equals(((TextView) window).getText().toString()));
		assertTrue(toast.get());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(toast.get());
		assertEquals(Collections.emptyList(), uncaught);

		films.start("interfacepay.mirono.com", 80);
		press(KeyEvent.KEYCODE_DPAD_LEFT); // to the playing channel's category, News
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("title", press(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals("btn", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		until(() -> panel.isDataLoaded() && "item_layout_tag0".equals(list.findFocus().getTag()));
		ImageView poster = (ImageView) panel.findViewWithTag("item_icon_tag0");
		until(() -> poster.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 48);
		assertEquals("Film 0", ((TextView) panel.findViewWithTag("item_title_tag0")).getText().toString());

		assertEquals("item_layout_tag1", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals("item_layout_tag6", press(KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals("item_layout_tag5", press(KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals("title", press(KeyEvent.KEYCODE_DPAD_LEFT)); // the first column leaves the panel
		assertEquals("item_layout_tag0", press(KeyEvent.KEYCODE_DPAD_RIGHT));

		// without the film app the main screen offers it (8249) and downloads it from the app platform
		byte[] apk = new byte[120000];
		Arrays.fill(apk, (byte) 5);
		store.apk("com.mirono.epg", apk);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.mirono_name),
				((TextView) AppStart.find(main, R.id.dialog_title)).getText().toString());
		Intent installer = AppStart.await(() -> shadowOf(app).getNextStartedActivity());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(installer.getData().getPath())));
		assertEquals(100, ((ProgressBar) AppStart.find(main, R.id.download_bar)).getProgress());

		ComponentName epg = new ComponentName("com.mirono.epg", "com.mirono.epg.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(epg);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(epg, launcher);
		assertEquals("item_layout_tag1", press(KeyEvent.KEYCODE_DPAD_RIGHT));
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent detail = shadowOf(app).getNextStartedActivity();
		while (detail != null && !"com.mirono.epg.action.Detail".equals(detail.getAction()))
			detail = shadowOf(app).getNextStartedActivity();
		assertEquals("m1", detail.getStringExtra("intentMid"));
	}

	@Test
	public void fiveFilmsFillOneRow() throws Exception {
		films(5);
		films.start("interfacepay.mirono.com", 80);
		MironoTVScrollLayout panel = openList();
		until(panel::isDataLoaded);
		assertEquals("Film 4", ((TextView) panel.findViewWithTag("item_title_tag4")).getText().toString());
	}
}
