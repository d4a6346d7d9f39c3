package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopNewsDataListTest {

	static String days(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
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
		assertEquals(2, list.getNewsFavoriteListData().get(1).getNews_Favorite_ID().size());
		assertTrue(list.getNewsListData().get(0).getNews_Favorite_ID().isEmpty());
	}
}
