/*
 * Robolectric tests that give ReserveDataList reservation XML built by record and check parsing,
 * ordering by day and removal of same-day duplicates. Each test calls init_param before parse_xml,
 * and do_reserve_sort runs before remove_duplicate. parse_xml must return false for text whose
 * tags are not all closed.
 */
package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReserveDataListTest {

	/**
	 * The day, start time and end time arrive as separate texts, and the tests pass an empty end
	 * to mean no end time.
	 */
	static String record(int id, String content, String date, String start, String end, String modified) {
		return "<root><id>" + id + "</id><content>" + content + "</content><author>user</author><reserve_date>" + date
				+ "</reserve_date><reserve_time_start>" + start + "</reserve_time_start><reserve_time_end>" + end
				+ "</reserve_time_end><modified>" + modified + "</modified></root>";
	}

	@Test
	public void reads_sorts_by_day_and_keeps_the_later_modified_of_a_day() {
		ReserveDataList list = new ReserveDataList();
		list.init_param();
		// Records 1 and 3 share the 24th, and record 1 was modified a day after record 3, so
		// record 3 should be dropped. That leaves record 2 (the 20th) ahead of record 1 (the
		// 24th).
		assertTrue(list.parse_xml("<?xml version=\"1.0\"?><response>"
				+ record(1, "Lunch", "2026-12-24", "12:00:00", "13:30:00", "2026-12-02 10:00:00")
				+ record(2, "Dinner", "2026-12-20", "18:30:00", "", "2026-12-01 10:00:00")
				+ record(3, "Lunch for 3", "2026-12-24", "12:30:00", "", "2026-12-01 09:00:00")
				+ "</response>"));
		list.do_reserve_sort();
		list.remove_duplicate();

		ArrayList<ReserveDataList.ReserveData> data = list.getReserve_Data();
		// Minute precision is enough to show that the day and start time are joined into one Date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(2, data.size());
		assertEquals(2, data.get(0).getResreve_ID());
		assertEquals("2026-12-20 18:30", sdf.format(data.get(0).getReserve_Date_Start()));
		// An empty reserve_time_end is expected to give a null end rather than midnight.
		assertNull(data.get(0).getReserve_Date_End());
		assertEquals(1, data.get(1).getResreve_ID());
		assertEquals("Lunch", data.get(1).getReserve_Comment());
		assertEquals("user", data.get(1).getReserve_Type());
		// The day-only date reads as midnight.
		assertEquals("2026-12-24 00:00", sdf.format(data.get(1).getResreve_Date()));
		assertEquals("2026-12-24 13:30", sdf.format(data.get(1).getReserve_Date_End()));
	}

	@Test
	public void many_reservations_sharing_days_sort() {
		ReserveDataList list = new ReserveDataList();
		list.init_param();
		StringBuilder xml = new StringBuilder("<response>");
		// Even ids go to the 24th and odd ids to the 20th, 16 each, so many equal sort keys are
		// present.
		for (int i = 0; i < 32; i++)
			xml.append(record(i, "Table", i % 2 == 0 ? "2026-12-24" : "2026-12-20", "18:00:00", "", "2026-12-01 10:00:00"));
		assertTrue(list.parse_xml(xml + "</response>"));
		list.do_reserve_sort();
		ArrayList<ReserveDataList.ReserveData> data = list.getReserve_Data();
		// Index 0 is id 1, the first odd id, and index 16 is id 0, the first even id, so within
		// each day the earliest record sent comes first.
		assertEquals(1, data.get(0).getResreve_ID());
		assertEquals(0, data.get(16).getResreve_ID());
	}

	@Test
	public void text_that_is_not_well_formed_is_refused() {
		ReserveDataList list = new ReserveDataList();
		list.init_param();
		// The first text leaves root unclosed and the second leaves response unclosed.
		assertFalse(list.parse_xml("<response><root><id>1</id></response>"));
		assertFalse(list.parse_xml("<response><root><id>1</id></root>"));
	}
}
