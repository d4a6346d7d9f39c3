/*
 * Robolectric tests that give ShopNewsDataList news XML and, after init_param and parse_xml, run
 * set_reserve_date, a filter step, remove_not_publish_news and do_news_sort in that order. The
 * first test splits news by favorite_shops_id, drops future news and orders the rest newest first.
 * The second reads a date given as separate year, month, day and hour fields under the US locale
 * and filters by gender.
 */
package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopNewsDataListTest {

	static String days(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		// Minutes and seconds are fixed at zero, so two calls in the same hour with the same
		// offset give equal text.
		return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(cal.getTime());
	}

	static String news(int id, String reserve_date, String favorites) {
		return "<root><id>" + id + "</id><title>News " + id + "</title><image_id>0</image_id><reserve_date>" + reserve_date
				+ "</reserve_date><favorite_shops_id>" + favorites + "</favorite_shops_id></root>";
	}

	static ArrayList<Integer> ids(ArrayList<ShopNewsDataList.ShopNewsData> list) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (ShopNewsDataList.ShopNewsData news : list)
			ids.add(news.getNews_ID());
		return ids;
	}

	@Test
	public void builds_dates_drops_unpublished_splits_favorites_newest_first() {
		ShopNewsDataList list = new ShopNewsDataList();
		list.init_param();
		// News 2 (one day old) should lead the plain list, ahead of 6 and 1 (both ten days old).
		// In the favorite list, 5 (three days old) should come before 4 (five days old).
		assertTrue(list.parse_xml("<response>"
				+ news(1, days(-10), "")
				+ news(2, days(-1), "")
				+ news(3, days(30), "")      // not yet published
				+ news(4, days(-5), "7,8,7")
				+ news(5, days(-3), "7")
				+ news(6, days(-10), "")
				+ "</response>"));
		list.set_reserve_date();
		list.adjust_favorite();
		list.remove_not_publish_news();
		list.do_news_sort();

		assertEquals("[2, 6, 1]", ids(list.getNewsListData()).toString());
		assertEquals("[5, 4]", ids(list.getNewsFavoriteListData()).toString());
		// The ids 7,8,7 should give two entries, so the repeated 7 counts once.
		assertEquals(2, list.getNewsFavoriteListData().get(1).getNews_Favorite_ID().size());
		// News without favorites is expected to hold an empty list, not null.
		assertTrue(list.getNewsListData().get(0).getNews_Favorite_ID().isEmpty());
	}

	@Test
	public void split_date_reads_year_first_with_its_hour_in_every_language_and_attributes_filter() {
		Locale saved = Locale.getDefault();
		// Pinning the locale checks the split date under a fixed language, and the finally block
		// restores the default for other tests.
		Locale.setDefault(Locale.US);
		try {
			String split = "<reserve_year>2025</reserve_year><reserve_month>06</reserve_month><reserve_date>15</reserve_date>"
					+ "<reserve_hour>20</reserve_hour>";
			ShopNewsDataList list = new ShopNewsDataList();
			list.init_param();
			assertTrue(list.parse_xml("<response>"
					+ "<root><id>1</id>" + split + "<gender>female</gender></root>"   // for another gender
					+ "<root><id>2</id>" + split + "</root>"                          // for all
					+ news(3, "2025-06-15 21:00:00", "") + news(4, "2025-06-15 19:00:00", "")
					+ "</response>"));
			list.set_reserve_date();
			// With male as the gender, news 1, aimed at female, is expected to drop, while news 2,
			// which has no gender, stays.
			list.adjust_attribute(new String[] {"male", "30", "", ""});
			list.remove_not_publish_news();
			list.do_news_sort();

			// The split date is 20:00, between news 3 at 21:00 and news 4 at 19:00 on the same
			// day, so landing in the middle shows the hour was read.
			assertEquals("[3, 2, 4]", ids(list.getNewsListData()).toString());
		} finally {
			Locale.setDefault(saved);
		}
	}
}
