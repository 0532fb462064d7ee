/*
 * Exercises the WelteNo main map screen end to end under Robolectric. It covers loading and
 * drawing the hazard feed, refetching an empty feed, the tip of the day, taps and long presses on
 * the map, the hazard detail, place search, zooming and the map type dialog. Pixel checks render
 * the MapView into a bitmap. Host's helpers press the map at a hazard's projected point and run
 * the main looper while background tasks work. After each test the server goes back to its default
 * data.
 */
package welteNo.PDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welteNo.PDC.Host.app;
import static welteNo.PDC.Host.pointOf;
import static welteNo.PDC.Host.press;
import static welteNo.PDC.Host.serve;
import static welteNo.PDC.Host.text;
import static welteNo.PDC.Host.startLoadedMap;
import static welteNo.PDC.Host.startMap;
import static welteNo.PDC.Host.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMapTest {
	/**
	 * Runs after each test, since several tests serve their own feed or tip file.
	 */
	@After
	public void defaultData() throws Exception {
		serve();
	}

	/**
	 * Renders the map into a bitmap the size of the view, for comparing pixels.
	 */
	private static Bitmap draw(MapView map) {
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The main screen's buttons: Search, Zoom Out and Map Type. */
	private static View button(WelteNo map, int index) {
		// The third child of the MapView's parent holds the buttons in that order.
		return ((ViewGroup) ((ViewGroup) map.mapView.getParent()).getChildAt(2)).getChildAt(index);
	}

	@Test
	public void startDrawsTheFeedsHazardsAndHidesTheLoadingDialog() throws Exception {
		serve();
		WelteNo map = startMap(false).get();
		waitFor(() -> app().getSizeHazardsInfo() == 6);
		// The latest dialog is the loading dialog shown while the feed was fetched, and it must be
		// closed once the data is in.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		assertEquals("Volcano - Kilauea, Hawaii", app().getHazardsInfo().get(3).getHazard_Name());
		Bitmap drawn = draw(map.mapView);
		Point hawaii = pointOf(map.mapView, 3);
		// The corner pixel at (5, 5) shows only map, so a different colour at the fourth hazard's
		// projected point means its icon was drawn.
		assertNotEquals(drawn.getPixel(5, 5), drawn.getPixel(hawaii.x, hawaii.y));
	}

	@Test
	public void anEmptyFeedIsAskedForAgain() throws Exception {
		serve("public.xml", Host.FEED_HEAD + "</hazardBeans>");
		startMap(false);
		// The first task finishes with nothing, and two seconds later the app starts a new one
		// instead of keeping the empty list.
		waitFor(() -> app().mAsyncGetHazards.getStatus() == AsyncTask.Status.FINISHED);
		AsyncGetHazards first = app().mAsyncGetHazards;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> app().mAsyncGetHazards != first && app().mAsyncGetHazards.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, app().getSizeHazardsInfo());
		serve();
		// Once the default data is served, the next retry fills in the six hazards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> app().getSizeHazardsInfo() == 6);
	}

	@Test
	public void aDailyTipShowsWithoutTagsAndItsCheckboxTurnsTipsOffAndOn() throws Exception {
		// Of the two tips, only the one marked kind DAILY is shown, and its escaped b and i tags
		// are removed from the text.
		serve("ifaq.xml", "<ifaq><tip type=\"faq\"><question>Not daily</question><answer>Never</answer></tip>"
				+ "<tip kind=\"DAILY\"><question>&lt;b&gt;Stay&lt;/b&gt; safe</question><answer>Go &lt;i&gt;inland&lt;/i&gt;</answer></tip></ifaq>");
		WelteNo map = startMap(true).get();
		waitFor(() -> map.findViewById(R.id.textTopTipOfDay).getVisibility() == View.VISIBLE);
		assertEquals("Stay safe", text(map, R.id.textTopTipOfDay));
		assertEquals("Go inland", text(map, R.id.textBottomTipOfDay));
		CheckBox showTip = (CheckBox) map.findViewById(R.id.checkboxTipOfDay);
		// The checkbox starts checked because the tip was turned on, and each click flips the
		// saved flag.
		assertTrue(showTip.isChecked());
		showTip.performClick();
		assertFalse(app().getShowTip());
		showTip.performClick();
		assertTrue(app().getShowTip());
	}

	@Test
	public void aTapOnAHazardShowsItsDetailAndATapBesideHidesIt() throws Exception {
		WelteNo map = startLoadedMap().get();
		press(map.mapView, pointOf(map.mapView, 3), 100);
		assertEquals(View.VISIBLE, map.findViewById(R.id.backDetail).getVisibility());
		assertEquals("Volcano - Kilauea, Hawaii", text(map, R.id.textDetail));
		assertEquals("VOLCANO", text(map, R.id.textTypeDetail));
		assertEquals("- INFORMATION", text(map, R.id.textSeverityDetail));
		assertTrue(text(map, R.id.textLastUpdateDetail).matches("Reported: \\d+ .*Ago"));
		assertTrue(text(map, R.id.textIntervalDetail).matches("Updated: \\d+ .*Ago"));
		ImageView icon = (ImageView) map.findViewById(R.id.iconDetail);
		// The detail's icon arrives in the background, so the test waits until its bitmap is set;
		// its width is 60.
		waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
		assertEquals(60, app().getMapIcons(3).getBitmap().getWidth());

		// A tap on an empty spot hides the detail.
		press(map.mapView, new Point(5, 5), 100);
		assertEquals(View.INVISIBLE, map.findViewById(R.id.backDetail).getVisibility());
		assertEquals(View.INVISIBLE, map.findViewById(R.id.textDetail).getVisibility());
	}

	@Test
	public void aTapOnHazardsCloseTogetherOpensTheChooser() throws Exception {
		WelteNo map = startLoadedMap().get();
		// Hazard 0 lies close to another, so the tap opens a chooser listing both instead of a
		// detail.
		press(map.mapView, pointOf(map.mapView, 0), 100);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		assertEquals("Earthquake - Honshu, Japan",
				text(chooser.getListView().getAdapter().getView(1, null, null), R.id.text_chooser));
		// Choosing row 1 shows that hazard in the detail panel.
		shadowOf(chooser).clickOnItem(1);
		assertEquals("Earthquake - Honshu, Japan", text(map, R.id.textDetail));
		assertEquals(View.VISIBLE, map.findViewById(R.id.textDetail).getVisibility());
	}

	@Test
	public void aLongPressLoadsTheStreetViewCheck() throws Exception {
		WelteNo map = startLoadedMap().get();
		Point at = new Point(40, 120);
		// A press held for 1500 ms counts as a long press and loads a check page into the wv1
		// WebView.
		press(map.mapView, at, 1500);
		WebView check = (WebView) map.findViewById(R.id.wv1);
		GeoPoint point = map.mapView.getProjection().fromPixels(at.x, at.y);
		String page = shadowOf(check).getLastLoadDataWithBaseURL().data;
		// The page carries the pressed point's coordinates: degrees from the E6 GeoPoint,
		// formatted with %f to six decimals.
		assertTrue(page.contains(String.format("LatLng(%f, %f)", point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6)));
		((WelteNo.JavascriptCheck) shadowOf(check).getJavascriptInterface("Android")).hasStreetview(true);
		// When the page's callback through the Android JavaScript interface reports street view
		// there, a google.streetview intent starts for that point.
		assertTrue(shadowOf(map).getNextStartedActivity().getDataString().startsWith("google.streetview:cbll="));
		// A short press does not load a new page.
		press(map.mapView, at, 100);
		assertEquals(page, shadowOf(check).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aTapOnTheDetailOpensTheHazardsPageWhenItHasOne() throws Exception {
		WelteNo map = startLoadedMap().get();
		press(map.mapView, pointOf(map.mapView, 3), 100);
		// Hazard 3 has a page, so tapping its detail opens the page with ACTION_VIEW.
		map.findViewById(R.id.backDetail).performClick();
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://hazards.example/snc/1004.html", page.getDataString());

		press(map.mapView, pointOf(map.mapView, 5), 100);
		assertEquals("Flood - Rio de Janeiro", text(map, R.id.textDetail));
		map.findViewById(R.id.backDetail).performClick();
		// Hazard 5 has no page, so the tap starts nothing.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void searchMovesTheMapToAKnownPlaceAndToastsAnUnknownOne() throws Exception {
		ActivityController<WelteNo> controller = startLoadedMap();
		MapView map = controller.get().mapView;
		// The search intent arrives at the running screen, and the padded query still finds the
		// place.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " new york "));
		// The answer comes in the background; reaching zoom 12 shows it arrived.
		waitFor(() -> map.getZoomLevel() == 12);
		// GeoPoint takes microdegrees, so 40712800 and -74006000 are 40.7128 and -74.006 degrees.
		// That point must sit at the view's centre, within a pixel.
		Point newYork = map.getProjection().toPixels(new GeoPoint(40712800, -74006000), new Point());
		assertEquals(map.getWidth() / 2, newYork.x, 1);
		assertEquals(map.getHeight() / 2, newYork.y, 1);

		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Atlantis"));
		// An unknown place gives a toast and leaves the map where it was.
		waitFor(() -> "Sorry, Can't Find Location!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, map.getZoomLevel());
	}

	@Test
	public void theZoomButtonAndBackZoomFullyOut() throws Exception {
		WelteNo map = startLoadedMap().get();
		map.mapView.getController().setZoom(8);
		// The Zoom Out button goes straight to level 0, not one step out.
		button(map, 1).performClick();
		assertEquals(0, map.mapView.getZoomLevel());
		map.mapView.getController().setZoom(8);
		// Back is consumed while zoomed in: it zooms fully out and does not finish the screen.
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, map.mapView.getZoomLevel());
		assertFalse(map.isFinishing());
	}

	@Test
	public void theMapTypeDialogSwitchesAndSavesTheType() throws Exception {
		ActivityController<WelteNo> controller = startLoadedMap();
		WelteNo map = controller.get();
		// Colour of the corner in the starting map type.
		int hybrid = draw(map.mapView).getPixel(5, 5);
		button(map, 2).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Map Type", shadowOf(types).getTitle().toString());
		// Choosing the first type sets type 0 and changes what the map draws.
		shadowOf(types).clickOnItem(0);
		assertEquals(0, app().getTypeMap());
		assertNotEquals(hybrid, draw(map.mapView).getPixel(5, 5));
		// The type is written to preferences on pause.
		controller.pause();
		assertEquals(0, app().getSharedPreferences("WelteNo", Context.MODE_PRIVATE).getInt("typeMap", -1));
	}
}
