/*
 * Checks the hazard feed parser, the tips parser with its random choice, the icon lookups and the
 * time zone tables against the shared app from Host. The feed and tip tests hand their parsers
 * malformed XML. They check that unfinished elements are dropped and that well-formed parts still
 * come through. tipOf makes the tip choice repeatable by swapping in a counting Random. It then
 * captures the tip posted to a main-looper Handler.
 */
package welteNo.PDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welteNo.PDC.Host.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import welteNo.PDC.Hazards.HazardInfo;

/** The parsers and lookups that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	private static ByteArrayInputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void theFeedParserKeepsFinishedBeansAndLeavesMissingFieldsEmpty() {
		// The stray hazard_Name outside any bean is ignored, and the upper-case HAZARDBEAN is
		// still read as a bean. The cut-off second bean never closes, so it is dropped, and one
		// hazard remains.
		List<HazardInfo> hazards = new AsyncGetHazards(app()).parse(xml("<hazardBeans><hazard_Name>stray</hazard_Name>"
				+ "<HAZARDBEAN><hazard_ID>7</hazard_ID><hazard_Name> Storm A </hazard_Name><type_ID>STORM</type_ID></HAZARDBEAN>"
				+ "<hazardBean><hazard_ID>8</hazard_ID><hazard_Name>Cut off"));
		assertEquals(1, hazards.size());
		// The padded " Storm A " comes back trimmed.
		assertEquals("Storm A", hazards.get(0).getHazard_Name());
		assertEquals("STORM", hazards.get(0).getType_ID());
		assertNull(hazards.get(0).getSnc_url());
		assertNull(hazards.get(0).getSeverity_ID());
	}

	/** The tip AsyncGetTip sends for a tips file, drawing tips in turn instead of at random. */
	private static TipData tipOf(String tips) {
		app().init();
		app().myRandom = new Random() {
			private int draw = 0;

			@Override
			public int nextInt(int bound) {
				// Draws 0, 1, 2 and so on, each wrapped to the bound, so with two candidates the
				// first pick is index 0 and the second is index 1.
				return draw++ % bound;
			}
		};
		List<TipData> sent = new ArrayList<TipData>();
		AsyncGetTip task = new AsyncGetTip(app());
		task.m_callbackTipWelteNo = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add((TipData) msg.obj);
			}
		};
		task.parse(xml(tips));
		// Called directly rather than through execute, so parse and the send stay on the test
		// thread. The Handler message waits in the main looper queue.
		task.onPostExecute(null);
		// Runs the queued message so sent is filled. If no tip was posted, tipOf returns null.
		shadowOf(Looper.getMainLooper()).idle();
		return sent.isEmpty() ? null : sent.get(0);
	}

	@Test
	public void theTipParserTakesDailyTipsAndPassesOverLinks() {
		// The daily tips are Q1 (with a link) and Q3, and Q2 is a faq. The expected answer is Q3,
		// reached past the linked Q1. Its escaped <i> markup is stripped and its answer trimmed.
		TipData tip = tipOf("<ifaq><tip type=\"daily\"><question>Q1</question><answer>See http://alerts.example</answer></tip>"
				+ "<tip type=\"faq\"><question>Q2</question><answer>A2</answer></tip>"
				+ "<tip type=\"daily\"><question>&lt;i&gt;Q3&lt;/i&gt;</question><answer> A3 </answer></tip></ifaq>");
		assertEquals("Q3", tip.m_header);
		assertEquals("A3", tip.m_body);
		// When the only daily tip has a link, that tip is still sent.
		assertEquals("Q1", tipOf("<ifaq><tip type=\"daily\"><question>Q1</question><answer>http://a</answer></tip></ifaq>").m_header);
		// With no daily tip, nothing is posted.
		assertNull(tipOf("<ifaq><tip type=\"faq\"><question>Q2</question><answer>A2</answer></tip></ifaq>"));
		// The trailing unfinished tip is dropped, but the finished one before it is still used.
		assertEquals("Q4", tipOf("<ifaq><tip type=\"daily\"><question>Q4</question><answer>A4</answer></tip><tip type=").m_header);
	}

	@Test
	public void iconLookupsKnowEachTypeAndSeverityAndNothingElse() throws Exception {
		String[] types = {"CYCLONE", "STORM", "EARTHQUAKE", "VOLCANO", "DROUGHT", "FLOOD", "HIGHSURF", "HIGHWIND",
				"MANMADE", "MARINE", "TSUNAMI", "WILDFIRE", "EQUIPMENT", "INCIDENT", "UNIT"};
		String[] severities = {"ADVISORY", "WARNING", "WATCH", "INFORMATION", "TERMINATION"};
		// Covers 15 types by 5 severities, 75 pairs. For each pair, the asset file must open and
		// the drawable must share its file name minus ".png".
		for (String type : types) {
			for (String severity : severities) {
				String asset = app().getIconResourceString(severity, type);
				String name = asset.substring("file:///android_asset/".length());
				app().getAssets().open(name).close();
				assertEquals(name, app().getResources().getResourceEntryName(app().getIconResourceID(severity, type)) + ".png");
			}
		}
		assertEquals(R.drawable.tsunami_status_red, app().getIconResourceID("WARNING", "TSUNAMI"));
		// Severity matching is case-sensitive, and an unknown or null key gives 0 or null.
		assertEquals(0, app().getIconResourceID("warning", "TSUNAMI"));
		assertEquals(0, app().getIconResourceID("WARNING", "METEOR"));
		assertEquals(0, app().getIconResourceID(null, "FLOOD"));
		assertNull(app().getIconResourceString("SEVERE", "FLOOD"));
		assertNull(app().getIconResourceString("WARNING", "METEOR"));
		assertNull(app().getIconResourceString("WARNING", null));
	}

	@Test
	public void timeZoneLookupsAnswerErrorOrZeroOutOfRange() {
		app().init();
		int zones = app().get_array_name_time_zones_size();
		for (int i = 0; i < zones; i++) {
			assertTrue(app().getUTC(i).startsWith("UTC"));
			assertTrue(app().getDST(i).startsWith("UTC"));
			assertTrue(app().getNameTimeZone(i).length() > 0);
		}
		// 19800 seconds (5.5 hours) must map to a position and back to the same offset.
		assertEquals(19800, app().getSecTimeZone(app().getPosTimeZone(19800)));
		// An offset in no entry falls back to position 0.
		assertEquals(0, app().getPosTimeZone(12345));
		// Indexes below 0 or at the size answer "error" for strings and 0 for seconds.
		assertEquals("error", app().getUTC(-1));
		assertEquals("error", app().getUTC(zones));
		assertEquals("error", app().getDST(zones));
		assertEquals("error", app().getNameTimeZone(-1));
		assertEquals(0, app().getSecTimeZone(zones));
	}
}
