/*
 * Drives three activities through Robolectric and checks what they show and do. Settings shows the
 * tip choice from the app and writes a toggled value back. About starts browser intents from its
 * second and third views. Legend lists 15 hazard types and 5 severities under two section headers.
 */
package welteNo.PDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welteNo.PDC.Host.app;
import static welteNo.PDC.Host.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
	@Test
	public void settingsShowAndSaveTheTipChoice() {
		// Sets the stored choice first so the checked state below reflects it.
		app().setShowTip(true);
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		ListView rows = settings.get().getListView();
		assertEquals("Show Tip", ((TextView) rows.getChildAt(0)).getText().toString());
		assertTrue(rows.isItemChecked(0));
		// Clicking the checked row unchecks it.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The assertion after pause expects the choice to be saved by then.
		settings.pause();
		assertFalse(app().getShowTip());
	}

	@Test
	public void aboutLinksToFacebookAndTwitter() {
		About about = Robolectric.setupActivity(About.class);
		// The content frame's first child is the inflated page. Its children 1 and 2 are the two
		// link views.
		ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		page.getChildAt(1).performClick();
		Intent facebook = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("http://www.facebook.com/examplealerts", facebook.getDataString());
		page.getChildAt(2).performClick();
		assertEquals("http://twitter.com/examplealerts", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void theLegendListsTypesAndSeveritiesUnderTwoHeaders() {
		Legend legend = Robolectric.setupActivity(Legend.class);
		ListAdapter rows = legend.getListAdapter();
		ListView list = legend.getListView();
		// 1 header + 15 types + 1 header + 5 severities = 22 rows. Types sit at positions 1 to 15,
		// so the second header is at 16 and the last severity at 21.
		assertEquals(22, rows.getCount());
		assertEquals("Hazard Types", text(rows.getView(0, null, list), R.id.text_item_section_legend));
		assertEquals("Hazard Severities", text(rows.getView(16, null, list), R.id.text_item_section_legend));
		View cyclone = rows.getView(1, null, list);
		assertEquals("Cyclone", text(cyclone, R.id.text_item_legend));
		assertNotNull(((ImageView) cyclone.findViewById(R.id.icon_type_item_legend)).getDrawable());
		assertEquals("Unit", text(rows.getView(15, null, list), R.id.text_item_legend));
		assertEquals("Watch", text(rows.getView(21, null, list), R.id.text_item_legend));
	}
}
