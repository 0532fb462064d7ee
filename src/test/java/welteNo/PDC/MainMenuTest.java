/*
 * Covers the main map's menu and lifecycle under Robolectric. It checks which screen or intent
 * each menu item starts, and what the map does with the hazards list's result, with and without a
 * network. It also checks that settings persist through a pause and the next start, the timed
 * reloads, and the alternative map screen. Each test starts from the default server data, and
 * ShadowActivity records the intents and results so they can be read back or fed to the map.
 */
package welteNo.PDC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welteNo.PDC.Host.app;
import static welteNo.PDC.Host.serve;
import static welteNo.PDC.Host.startLoadedMap;
import static welteNo.PDC.Host.startMap;
import static welteNo.PDC.Host.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import welteNo.PDC.Hazards.HazardsList;
import welteNo.PDC.org.bingmaps.app.BingActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
	@Before
	public void defaultData() throws Exception {
		// Restores the default feed before every test.
		serve();
	}

	/**
	 * Clicks a menu item and returns the class name of the activity it started.
	 */
	private static String opened(ShadowActivity screen, int menuItem) {
		screen.clickMenuItem(menuItem);
		return screen.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMainMenuOpensEachScreenAndSendsItsIntents() throws Exception {
		WelteNo map = startLoadedMap().get();
		ShadowActivity screen = shadowOf(map);
		screen.clickMenuItem(R.id.alerts);
		// Only the hazards list is started for a result, so that it can send back the chosen row.
		assertEquals(HazardsList.class.getName(), screen.getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(Settings.class.getName(), opened(screen, R.id.menu_settings));
		assertEquals(About.class.getName(), opened(screen, R.id.about));
		assertEquals(Legend.class.getName(), opened(screen, R.id.menu_legend));

		screen.clickMenuItem(R.id.faq);
		// FAQ opens a web page; feedback goes through a chooser whose EXTRA_INTENT holds the
		// ACTION_SEND with the address.
		assertEquals("http://faq.example/x/mobile/", screen.getNextStartedActivity().getDataString());
		screen.clickMenuItem(R.id.feedback);
		Intent email = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"feedback@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		screen.clickMenuItem(R.id.exit_main);
		assertTrue(map.isFinishing());
	}

	@Test
	public void aRowChosenInTheHazardsListIsShownOnTheMap() throws Exception {
		WelteNo map = startLoadedMap().get();
		ShadowActivity screen = shadowOf(map);
		screen.clickMenuItem(R.id.alerts);
		Intent list = screen.getNextStartedActivityForResult().intent;
		// Feeding back row 3 centres the map on that hazard within a pixel, zooms to 8 and shows
		// the hazard's detail.
		screen.receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("SelectedItem", 3));
		MapView mapView = map.mapView;
		assertEquals(8, mapView.getZoomLevel());
		Point hawaii = Host.pointOf(mapView, 3);
		assertEquals(mapView.getWidth() / 2, hawaii.x, 1);
		assertEquals(mapView.getHeight() / 2, hawaii.y, 1);
		assertEquals("Volcano - Kilauea, Hawaii", ((TextView) map.findViewById(R.id.textDetail)).getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.textDetail).getVisibility());

		ConnectivityManager network = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, a chosen row leaves the map where it was and offers the
		// alternative map instead.
		shadowOf(network).setActiveNetworkInfo(null);
		screen.receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("SelectedItem", 2));
		assertEquals(8, mapView.getZoomLevel());
		AlertDialog noConnection = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"Alternative Map", "Cancel"}, shadowOf(noConnection).getItems());
		// The first item starts BingActivity for a result.
		shadowOf(noConnection).clickOnItem(0);
		assertEquals(BingActivity.class.getName(), screen.getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A result carrying exit_app 1 closes the map too.
		screen.receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("exit_app", 1));
		assertTrue(map.isFinishing());
	}

	@Test
	public void settingsAreSavedOnPauseAndReadAtTheNextStart() throws Exception {
		TimeZone device = TimeZone.getDefault();
		try {
			// Kathmandu's offset of 5 h 45 min, which is 20700 seconds, shows that the app's
			// default zone choice follows the device zone.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
			ActivityController<WelteNo> first = startMap(false);
			assertEquals(20700, app().getSecTimeZone(app().getTimeZone()));
			app().setTypeMap(0);
			app().setShowTip(true);
			// These values differ from the defaults, so reading them back proves they were saved.
			app().setTimeZone(3);
			first.pause();
			SharedPreferences saved = app().getSharedPreferences("WelteNo", Context.MODE_PRIVATE);
			assertEquals(0, saved.getInt("typeMap", -1));
			assertTrue(saved.getBoolean("showTip", false));
			assertEquals(3, saved.getInt("timeZone", -1));

			// These changes are in memory only; a new create must replace them with the saved
			// values.
			app().setTypeMap(1);
			app().setShowTip(false);
			app().setTimeZone(0);
			Robolectric.buildActivity(WelteNo.class).create();
			assertEquals(0, app().getTypeMap());
			assertTrue(app().getShowTip());
			assertEquals(3, app().getTimeZone());
		} finally {
			// The default zone is shared across the whole JVM, so it is put back for the other
			// tests.
			TimeZone.setDefault(device);
		}
	}

	/**
	 * Advances the main looper by the given time, then waits for whichever fetch task is current.
	 * It returns the same task as before when no reload started in that time.
	 */
	private static AsyncGetHazards refreshAfter(Duration wait) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(wait);
		AsyncGetHazards task = app().mAsyncGetHazards;
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return task;
	}

	@Test
	public void theMapReloadsEveryFiveMinutesAndAfterAPauseEveryHour() throws Exception {
		ActivityController<WelteNo> map = startLoadedMap();
		AsyncGetHazards last = app().mAsyncGetHazards;
		for (int i = 0; i < 2; i++) {
			// While the map is in front, each five minutes brings a new fetch.
			AsyncGetHazards next = refreshAfter(Duration.ofMinutes(5));
			assertNotSame(last, next);
			last = next;
		}
		map.pause().resume();
		// After a pause and resume, one reload still comes within five minutes, but the next one
		// takes about an hour: none comes in the first 30 minutes, and one comes in the next 30.
		AsyncGetHazards afterPause = refreshAfter(Duration.ofMinutes(5));
		assertNotSame(last, afterPause);
		assertSame(afterPause, refreshAfter(Duration.ofMinutes(30)));
		assertNotSame(afterPause, refreshAfter(Duration.ofMinutes(30)));
	}

	@Test
	public void theAlternativeMapPlacesEachHazardAndItsExitEndsTheApp() throws Exception {
		WelteNo map = startLoadedMap().get();
		ShadowActivity screen = shadowOf(map);
		screen.clickMenuItem(R.id.open_bing_map);
		IntentForResult opened = screen.getNextStartedActivityForResult();
		ActivityController<BingActivity> controller = Robolectric.buildActivity(BingActivity.class, opened.intent).setup();
		BingActivity bing = controller.get();
		assertSame(bing, app().mBingActivity);
		WebView web = (WebView) bing.findViewById(R.id.bing_web_view);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// One img per hazard, six in the default feed; the number of split pieces minus one counts
		// the tags.
		assertEquals(6, page.split("<img ", -1).length - 1);
		assertTrue(page.contains("src=\"file:///android_asset/volcano_eruption_status_blue.png\" title=\"Volcano - Kilauea, Hawaii\""));
		// These percentages come from the hazard's latitude and longitude through the formula in
		// onResume.
		assertTrue(page.contains("left:6.861%;top:39.222%"));

		shadowOf(bing).clickMenuItem(R.id.exit_bing);
		assertTrue(bing.isFinishing());
		// Pausing clears the app's reference to the screen.
		controller.pause();
		assertNull(app().mBingActivity);
		// The map receives the exit result and finishes as well.
		screen.receiveResult(opened.intent, shadowOf(bing).getResultCode(), shadowOf(bing).getResultIntent());
		assertTrue(map.isFinishing());
	}
}
