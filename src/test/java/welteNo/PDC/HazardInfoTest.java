package welteNo.PDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Date;

import org.junit.Test;

import welteNo.PDC.Hazards.HazardInfo;

public class HazardInfoTest {
	@Test
	public void datesDropTheirZoneSuffixAndAreReadAsGmt() {
		HazardInfo hazard = new HazardInfo();
		hazard.setStart_Date("2011-03-11T05:46:00-05:00");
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
		assertTrue(Math.abs(hazard.getDateStart_Date().getTime() - System.currentTimeMillis()) < 60000);
		hazard.setLast_Update("yesterday-05:00");
		assertEquals("yesterday", hazard.getLast_Update());
		assertNull(hazard.getDateLast_Update());
	}
}
