/*
 * Exercises the children's catalogue. The level listener reports LEVEL_CHILDREN, so
 * NavigationManager fetches the main categories from the stub EPG server and keeps only the
 * cartoon column. MovieManager then lists that column's films and their prices. The categories are
 * cached as XML under the cache dir, and the test ages that file to show the cache expires.
 */
package com.mirono.epg.corelib.model.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirono.epg.ap.AuthFixture;
import com.mirono.epg.ap.LevelManager;
import com.mirono.epg.ap.LevelManager.Level;
import com.mirono.epg.corelib.model.navigation.FilmClass;
import com.mirono.epg.corelib.model.navigation.FilmClassInfo;
import com.mirono.epg.corelib.model.navigation.NavigationManager;
import com.mirono.epg.corelib.model.xml.XMLHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.EpgServer;

@RunWith(RobolectricTestRunner.class)
public class MovieManagerTest {

	private EpgServer epg;

	@After
	public void stopServers() {
		AuthFixture.stop();
		epg.stop();
		LevelManager.GetInstance().setLevelManagerListener(null);
	}

	@Test
	public void childrenCatalogueListsItsColumnsFilmsAndPricesAndKeepsTheColumnsAnHour() throws Exception {
		// m1 sits in "movies" with the flag false and m2 in "cartoons" with it true. With the
		// children's level only the cartoons column survives, which is why one column is expected.
		epg = new EpgServer().film("movies", "m1", "Film One", false, "5", "http://stream.vendor.example/m1.mp4")
				.film("cartoons", "m2", "Cartoon", true, "0", "http://stream.vendor.example/m2.mp4");
		epg.start(0);
		String base = "http://pay.vendor.example:" + epg.port();
		// Both the EPG address and the account address point at the one stub server.
		assertTrue(AuthFixture.start("url.paylist", base + "/epg?uid=u1", "url.tv_cs_account", base + "/account?uid=u1"));
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xml");
		// Sets the root of the XML cache, so the file checked at the end lies under this test's
		// cache dir.
		XMLHelper.setRootPath(root.getPath());
		// The listener is cleared in @After so that the children's level does not leak into other
		// tests using the singleton.
		LevelManager.GetInstance().setLevelManagerListener(new LevelManager.LevelManagerListener() {
			public boolean getSupport3D() {
				return true;
			}

			public Level getLevel() {
				return Level.LEVEL_CHILDREN;
			}

			public String getInterfaceVersionCode() {
				return "";
			}
		});

		FilmClassInfo columns = NavigationManager.GetInstance().getMainCategoryList();
		assertEquals(1, columns.getFilmList().size());
		FilmClass cartoons = (FilmClass) columns.getFilmList().get(0);
		assertEquals("cartoons", cartoons.getFilmClassName());
		FilmAndPageInfo page = MovieManager.GetInstance().getMovies("cartoons", cartoons.getFilmClassUrl(), 1, 20);
		assertEquals("Cartoon", ((Film) page.getFilmList().get(0)).getFilmName());
		// The price list holds one entry per film, here "0" for the cartoon.
		assertEquals(Arrays.asList("0"), MovieManager.GetInstance().getMoviesListForPrice(page.getFilmList()));

		assertTrue(new XMLHelper().checkMainCategoryExists());
		// Dates the cached main category file 61 minutes back, that is 3,660,000 ms.
		// checkMainCategoryExists then treats the cache as gone, while the fresh file passed just
		// above.
		new File(root, "child/cate/main").setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		assertFalse(new XMLHelper().checkMainCategoryExists());
	}
}
