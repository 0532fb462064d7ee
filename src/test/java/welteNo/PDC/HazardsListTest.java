/*
 * Drives the HazardsList screen under Robolectric against the local test server. It covers how
 * rows bind and show a hazard's age, how the refresh button and menu reload the list, and what a
 * tap on a row, its icon or the exit item returns to the map. Each test starts from the default
 * feed, and the Host helpers start the map and run the main looper until the background fetches
 * finish.
 */
package welteNo.PDC;

import static org.junit.Assert.assertEquals;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import welteNo.PDC.Hazards.HazardInfo;
import welteNo.PDC.Hazards.HazardsList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HazardsListTest {
	/**
	 * Resets the server to its default data, since some tests serve their own feed.
	 */
	@Before
	public void defaultData() throws Exception {
		serve();
	}

	private static HazardsList openList() {
		return Robolectric.buildActivity(HazardsList.class).setup().get();
	}

	@Test
	public void rowsAreBoundAtTheFirstRefreshASecondAfterResume() throws Exception {
		// An empty feed comes first, so the list opens with nothing to show.
		serve("public.xml", Host.FEED_HEAD + "</hazardBeans>");
		startMap(false);
		waitFor(() -> app().mAsyncGetHazards.getStatus() == AsyncTask.Status.FINISHED);
		ListView rows = openList().getListView();
		serve();
		// Two seconds of looper time let the app ask again for a feed that came back empty, and
		// this time it gets the default six hazards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> app().getSizeHazardsInfo() == 6);
		// The data is in, but the adapter has not been refreshed yet. Rows appear only after the
		// refresh that runs about a second after resume, which the next 1.1 seconds reach.
		assertEquals(0, rows.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		View row = rows.getChildAt(0);
		assertEquals("Tsunami - Northeast Japan", text(row, R.id.text));
		assertEquals("TSUNAMI", text(row, R.id.textType));
		assertEquals("- WARNING", text(row, R.id.textSeverity));
		assertTrue(text(row, R.id.textLastUpdate).matches("Reported: \\d+ .*Ago"));
		assertTrue(text(row, R.id.textInterval).matches("Updated: \\d+ .*Ago"));
		// Row icons are set once the map icons have been fetched, so the test waits for the first
		// one.
		waitFor(() -> app().getMapIcons(0) != null);
		assertTrue(((ImageView) rows.getChildAt(0).findViewById(R.id.icon)).getDrawable() != null);
	}

	/**
	 * Turns one of the app's time-zone choices into an offset, using that choice's offset in
	 * seconds.
	 */
	private static ZoneOffset offset(int zone) {
		return ZoneOffset.ofTotalSeconds(app().getSecTimeZone(zone));
	}

	/** Today, in a zone where it is not the 31st, is earlier in its month than the hazard's 31st. */
	@Test
	public void aHazardMonthsOldShowsTheMonthsAndTheDaysSinceItsDayOnTheMapAndInTheList() throws Exception {
		app().init();
		int zone = 0;
		// Skips any zone where today is the 31st, so the hazard's 31st falls later in its month
		// than today's day and the age needs both months and days.
		while (LocalDate.now(offset(zone)).getDayOfMonth() == 31) {
			zone++;
		}
		LocalDate today = LocalDate.now(offset(zone));
		// Goes at least two months back, then further back to the nearest month that has a 31st.
		YearMonth month = YearMonth.from(today).minusMonths(2);
		while (month.lengthOfMonth() < 31) {
			month = month.minusMonths(1);
		}
		// Noon on that 31st in the chosen zone, written as UTC clock time. HazardInfo drops the
		// appended -05:00 and reads the rest as GMT, so the hazard really dates from that noon.
		String stamp = month.atDay(31).atTime(12, 0).atOffset(offset(zone)).withOffsetSameInstant(ZoneOffset.UTC)
				.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + "-05:00";
		serve("public.xml", Host.FEED_HEAD + "<hazardBean><hazard_Name>Flood</hazard_Name><start_Date>" + stamp + "</start_Date><last_Update>"
				+ stamp + "</last_Update><latitude>10</latitude><longitude>10</longitude><severity_ID>WATCH</severity_ID>"
				+ "<type_ID>FLOOD</type_ID></hazardBean></hazardBeans>");
		WelteNo map = startMap(false).get();
		waitFor(() -> app().getSizeHazardsInfo() == 1);
		// The app must count days in the same zone that the test used for today.
		app().setTimeZone(zone);
		// Example: from 31 January to 15 April, Period gives 2 months and 15 days, shown as "2
		// Month 15 Days Ago".
		Period age = Period.between(month.atDay(31), today);
		String ago = age.toTotalMonths() + " Month " + age.getDays() + " Days Ago";
		// A short press on the only hazard opens its detail panel on the map.
		press(map.mapView, pointOf(map.mapView, 0), 100);
		assertEquals("Reported: " + ago, text(map, R.id.textLastUpdateDetail));
		assertEquals("Updated: " + ago, text(map, R.id.textIntervalDetail));
		View row = openList().getListView().getChildAt(0);
		assertEquals("Reported: " + ago, text(row, R.id.textLastUpdate));
		assertEquals("Updated: " + ago, text(row, R.id.textInterval));
	}

	@Test
	public void theRefreshButtonAndMenuReloadTheList() throws Exception {
		startLoadedMap();
		HazardsList list = openList();
		List<HazardInfo> first = app().getHazardsInfo();
		((ViewGroup) list.getListView().getParent()).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		// A reload puts a new list object in GlobalData, so a change of identity shows the reload
		// happened; the loading dialog must also be gone.
		waitFor(() -> app().getHazardsInfo() != first && !loading.isShowing());
		List<HazardInfo> second = app().getHazardsInfo();
		shadowOf(list).clickMenuItem(R.id.lh_refresh);
		waitFor(() -> app().getHazardsInfo() != second);
		assertEquals(6, list.getListView().getAdapter().getCount());
	}

	@Test
	public void aRowWithAPageOpensTheActionDialogWithTheIconUnderTheRing() throws Exception {
		startLoadedMap();
		HazardsList first = openList();
		// The first list was opened before the icons existed; the second opens after they arrive.
		waitFor(() -> app().getMapIcons(0) != null);
		HazardsList list = openList();
		list.getListView().getChildAt(0).findViewById(R.id.back).performClick();
		AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tsunami - Northeast Japan", shadowOf(actions).getTitle().toString());
		// Two layers: the hazard's icon under the ring.
		assertEquals(2, layersOf(actions));
		shadowOf(actions).clickOnItem(0);
		assertEquals("http://hazards.example/snc/1001.html", shadowOf(list).getNextStartedActivity().getDataString());

		// With the icons cleared, a dialog from the first list has only the ring layer.
		app().clearMapAllIcons();
		first.getListView().getChildAt(0).findViewById(R.id.back).performClick();
		AlertDialog ringOnly = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, layersOf(ringOnly));
		// The second action returns the row's position to the map and closes the list.
		shadowOf(ringOnly).clickOnItem(1);
		assertEquals(0, shadowOf(first).getResultIntent().getIntExtra("SelectedItem", -1));
		assertTrue(first.isFinishing());
	}

	private static int layersOf(AlertDialog dialog) {
		return ((LayerDrawable) ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getNumberOfLayers();
	}

	@Test
	public void aRowWithoutAPageTheIconAndExitReturnToTheMap() throws Exception {
		startLoadedMap();
		HazardsList list = openList();
		ShadowActivity screen = shadowOf(list);
		ListView rows = list.getListView();
		// getView builds row 5 even if it is not laid out on screen. Row 5 has no page, so its
		// click returns at once with SelectedItem 5.
		rows.getAdapter().getView(5, null, rows).findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, screen.getResultCode());
		assertEquals(5, screen.getResultIntent().getIntExtra("SelectedItem", -1));
		assertTrue(list.isFinishing());

		// Tapping a row's icon returns the same way, with exit_app 0.
		rows.getChildAt(2).findViewById(R.id.icon).performClick();
		Intent result = screen.getResultIntent();
		assertEquals(2, result.getIntExtra("SelectedItem", -1));
		assertEquals(0, result.getIntExtra("exit_app", -1));

		// The exit item returns exit_app 1, so the map closes too.
		screen.clickMenuItem(R.id.exit_list);
		assertEquals(1, screen.getResultIntent().getIntExtra("exit_app", -1));
	}
}
