/*
 * A Robolectric test that parses three shops into one ShopInfoData and calls set_main_shop and
 * then sort_param. It expects the last shop sent to become the main shop and the other two to
 * become branches in reverse order.
 */
package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoDataTest {

	static String shop(int id, String name) {
		// The phone number ends in the id so each shop can be told apart. Latitude and longitude
		// are the same for all three.
		return "<shops><id>" + id + "</id><shop_name>" + name + "</shop_name><shop_tel>03-0000-000" + id
				+ "</shop_tel><latitude>35.68</latitude><longitude>139.76</longitude><shop_explain></shop_explain></shops>";
	}

	@Test
	public void takes_the_main_shop_out_and_reverses_the_branches() {
		ShopInfoData shop = new ShopInfoData();
		shop.init_param();
		assertTrue(shop.parse_xml("<response>" + shop(1, "Shibuya") + shop(2, "Shinjuku") + shop(3, "Ginza") + "</response>"));
		shop.set_main_shop();
		shop.sort_param();

		assertEquals(3, shop.getShop_ID());
		assertEquals("Ginza", shop.getShop_Name());
		assertEquals("03-0000-0003", shop.getShop_Tlephone());
		// 35.68 has no exact float form, so the comparison needs a tolerance.
		assertEquals(35.68f, shop.getShop_Latitude(), 0.0001f);
		assertEquals(2, shop.getShop_Branch().size());
		assertEquals("Shinjuku", shop.getShop_Branch().get(0).getShop_Name());
		assertEquals("Shibuya", shop.getShop_Branch().get(1).getShop_Name());
	}
}
