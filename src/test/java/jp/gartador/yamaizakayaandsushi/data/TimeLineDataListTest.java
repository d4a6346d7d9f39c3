/*
 * Robolectric tests for TimeLineDataList, built with the application Context so it can read string
 * resources. After init_param and parse_xml, remove_timeline drops hidden entries and
 * do_timeline_sort orders the rest. The tests expect the install entry first and all other entries
 * oldest first.
 */
package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import jp.gartador.yamaizakayaandsushi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeLineDataListTest {

	static String entry(int id, String content, String date, int image) {
		return "<root><id>" + id + "</id><content>" + content + "</content><author>shop</author><reserve_date>" + date
				+ "</reserve_date><image1_id>" + image + "</image1_id><image2_id>0</image2_id></root>";
	}

	@Test
	public void drops_hidden_puts_the_install_entry_first_then_oldest_first() {
		Context context = RuntimeEnvironment.getApplication();
		// Read from resources, so the test matches whatever the app's string holds.
		String install = context.getString(R.string.timeline_install_txt);
		TimeLineDataList list = new TimeLineDataList(context);
		list.init_param();
		assertTrue(list.parse_xml("<response>"
				+ entry(1, "Tuna season", "2026-12-10", 5)
				+ entry(2, "Hidden", "2026-12-05", -1)
				+ entry(3, install, "2026-11-01", 0)
				+ entry(4, "New menu", "2026-12-01", 0)
				+ "</response>"));
		// Entry 2, with image1_id -1, is expected to be dropped. Entry 3, whose content equals the
		// install text, is expected back at the head with id 0 and type user.
		list.remove_timeline();
		list.do_timeline_sort();

		ArrayList<TimeLineDataList.TimeLineData> data = list.getTimeline_Data();
		assertEquals(3, data.size());
		assertEquals(0, data.get(0).getTimeLine_ID());
		assertEquals(install, data.get(0).getTimeLine_Comment());
		assertEquals("user", data.get(0).getTimeLIne_Type());
		assertEquals(4, data.get(1).getTimeLine_ID());
		assertEquals(1, data.get(2).getTimeLine_ID());
		assertEquals(5, data.get(2).getTimeLine_Image00_ID());
	}

	@Test
	public void many_entries_sharing_dates_sort_and_one_without_content_stays() {
		TimeLineDataList list = new TimeLineDataList(RuntimeEnvironment.getApplication());
		list.init_param();
		// Record 100 has no content, author or image fields and must still parse. Its date is
		// earlier than every other record's.
		StringBuilder xml = new StringBuilder("<response><root><id>100</id><reserve_date>2026-12-01</reserve_date></root>");
		String[] dates = { "2026-12-05", "2026-12-10", "2026-12-15" };
		// i % 3 sends ids 3, 6, …, 36 to the 5th, ids 1, 4, …, 34 to the 10th and ids 2, 5, …, 35
		// to the 15th, twelve each.
		for (int i = 1; i < 37; i++)
			xml.append(entry(i, "News", dates[i % 3], 0));
		assertTrue(list.parse_xml(xml + "</response>"));
		list.do_timeline_sort();

		ArrayList<TimeLineDataList.TimeLineData> data = list.getTimeline_Data();
		// That is one more than the 37 records sent, and index 0 holds the extra entry.
		assertEquals(38, data.size());
		assertEquals(100, data.get(1).getTimeLine_ID());
		// Index 2 starts the 5th group with id 3, index 14 the 10th group with id 1, and index 26
		// the 15th group with id 2. That is twelve per group, each led by its lowest id.
		assertEquals(3, data.get(2).getTimeLine_ID());
		assertEquals(1, data.get(14).getTimeLine_ID());
		assertEquals(2, data.get(26).getTimeLine_ID());
	}
}
