/*
 * Checks how HazardInfo handles dates and ordering. Its setters trim a timestamp, drop its
 * trailing zone offset and read the rest as GMT. A value that is too short stands for now and
 * keeps no string, while an unreadable one keeps its text but gets no date. A copy keeps every
 * field, including unset ones, and sorting puts the newest last update first and hazards without a
 * readable date last.
 */
package welteNo.PDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import welteNo.PDC.Hazards.HazardInfo;

public class HazardInfoTest {
	@Test
	public void datesDropTheirZoneSuffixAndAreReadAsGmt() {
		HazardInfo hazard = new HazardInfo();
		hazard.setStart_Date("2011-03-11T05:46:00-05:00");
		// The offsets are dropped, not applied: -05:00 and +09:00 both end up as the same clock
		// time in UTC.
		hazard.setLast_Update(" 2011-03-12T00:00:00+09:00 ");
		assertEquals("2011-03-11T05:46:00", hazard.getStart_Date());
		assertEquals(Date.from(Instant.parse("2011-03-11T05:46:00Z")), hazard.getDateStart_Date());
		assertEquals(Date.from(Instant.parse("2011-03-12T00:00:00Z")), hazard.getDateLast_Update());
	}

	@Test
	public void aShortDateMeansNowAndAnUnreadableOneLeavesTheDateUnset() {
		HazardInfo hazard = new HazardInfo();
		hazard.setStart_Date("2011");
		assertNull(hazard.getStart_Date());
		// The check allows a minute of slack, since "now" is taken when the value is set.
		assertTrue(Math.abs(hazard.getDateStart_Date().getTime() - System.currentTimeMillis()) < 60000);
		hazard.setLast_Update("yesterday-05:00");
		assertEquals("yesterday", hazard.getLast_Update());
		assertNull(hazard.getDateLast_Update());
	}

	@Test
	public void aCopyKeepsTheStartDateAndTheFieldsLeftUnset() {
		HazardInfo hazard = new HazardInfo();
		hazard.setHazard_Name(" Flood ");
		hazard.setStart_Date("2011-03-11T05:46:00-05:00");
		HazardInfo copy = hazard.copy();
		assertEquals(hazard, copy);
		assertNull(copy.getHazard_ID());
		assertEquals("2011-03-11T05:46:00", copy.getStart_Date());
		assertEquals(hazard.getDateStart_Date(), copy.getDateStart_Date());
	}

	@Test
	public void theOrderPutsTheLatestUpdateFirstAndAnUnsetOneLast() {
		HazardInfo older = new HazardInfo();
		older.setLast_Update("2011-03-11T05:46:00-05:00");
		HazardInfo newer = new HazardInfo();
		newer.setLast_Update("2011-03-12T00:00:00+09:00");
		HazardInfo unread = new HazardInfo();
		unread.setLast_Update("yesterday-05:00");
		List<HazardInfo> hazards = Arrays.asList(older, unread, newer);
		// Arrays.asList gives a fixed-size list that can still be sorted, so Collections.sort
		// reorders it in place.
		Collections.sort(hazards);
		assertSame(newer, hazards.get(0));
		assertSame(older, hazards.get(1));
		assertSame(unread, hazards.get(2));
	}
}
