/*
 * Robolectric tests that feed CouponDataList hand-built server XML and check which coupons and
 * coupon bases survive its clean-up calls. The helpers build the XML pieces: base wraps one coupon
 * definition in a coupons element, and coupon wraps one per-user coupon in a root element that
 * points back to a base through coupons_id. months turns a month offset into the server's
 * timestamp text. Each test calls init_base and init_param before parse_xml, then runs the removal
 * and sort calls in a fixed order and reads the resulting lists.
 */
package jp.gartador.yamaizakayaandsushi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponDataListTest {

	/**
	 * SimpleDateFormat is not thread-safe, so this shared static instance assumes the tests format
	 * on one thread. Its second-precision text is also what the assertions compare against.
	 */
	static final SimpleDateFormat SERVER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** The server's date text, months after date. */
	static String months(Date date, int months) {
		// Calendar.add on MONTH clamps the day of month when the target month is shorter, so the
		// 31st moved one month into a 30-day month lands on the 30th.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, months);
		return SERVER.format(cal.getTime());
	}

	/**
	 * Counts from the moment of the call, so two calls in one test can differ by the seconds that
	 * pass between them.
	 */
	static String months(int months) {
		return months(new Date(), months);
	}

	static String base(int id, String category, String fields) {
		return "<coupons><id>" + id + "</id><category>" + category + "</category>" + fields + "</coupons>";
	}

	static String coupon(int id, int base, String created, int used) {
		return "<root><id>" + id + "</id><coupons_id>" + base + "</coupons_id><created>" + created
				+ "</created><scratched_flag>0</scratched_flag><used_flag>" + used + "</used_flag></root>";
	}

	static ArrayList<Integer> ids(ArrayList<CouponDataList.CouponData> coupons) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (CouponDataList.CouponData coupon : coupons)
			ids.add(coupon.getCoupon_Id());
		return ids;
	}

	@Test
	public void links_dates_and_drops_coupons_as_the_app_calls_it() {
		// Kept in a variable because coupons 10 and 11 must carry identical created text, and the
		// last assertion compares the birthday start date against it.
		String created = months(-1);
		CouponDataList list = new CouponDataList();
		list.init_base();
		list.init_param();
		// Base 1 has a 3-month term, so coupon 12, created at -4 months, ran out at -4+3 = -1
		// months, while coupon 18, created at -2 months, lasts until +1 month. Together with the
		// duplicate, used, ended, unstarted and orphan cases, only 18, 14 and 10 should remain.
		assertTrue(list.parse_xml("<response>"
				+ base(1, "birthday", "<expiration_term>3</expiration_term><created>" + months(-12) + "</created>")
				+ base(2, "normal", "<expiration_date_start>" + months(-2) + "</expiration_date_start><expiration_date_end>"
						+ months(2) + "</expiration_date_end><created>" + months(-12) + "</created>")
				+ base(3, "normal", "<expiration_date_start>" + months(-6) + "</expiration_date_start><expiration_date_end>"
						+ months(-1) + "</expiration_date_end><created>" + months(-12) + "</created>")
				+ base(4, "sales", "<expiration_date_end>" + months(2) + "</expiration_date_end><created>" + months(-12) + "</created>")
				+ coupon(10, 1, created, 0)
				+ coupon(11, 1, created, 0)      // the same per-user coupon again
				+ coupon(12, 1, months(-4), 0)   // three months from its start have passed
				+ coupon(13, 2, months(-1), 1)   // used
				+ coupon(14, 2, months(-1), 0)
				+ coupon(15, 3, months(-1), 0)   // its base has ended
				+ coupon(16, 4, months(-1), 0)   // its base never starts
				+ coupon(17, 9, months(-1), 0)   // no such base
				+ coupon(18, 1, months(-2), 0)
				+ "</response>"));
		list.remove_not_exist_coupon();
		list.remove_illegal_coupon();
		list.remove_duplicate_coupon();
		list.do_coupon_sort();

		ArrayList<CouponDataList.CouponData> coupons = list.getCoupon_Data_List();
		assertEquals("[18, 14, 10]", ids(coupons).toString());
		// Index 2 is coupon 10, whose dates come from the coupon itself rather than from its base.
		CouponDataList.CouponData birthday = coupons.get(2);
		assertEquals(CouponDataList.COUPON_TYPE.COUPON_BIRTH, birthday.getCoupon_Base().getCoupon_Type());
		// The end date must equal the start plus the base's expiration_term of 3, worked out with
		// the same Calendar month arithmetic as the helper.
		assertEquals(months(birthday.getCoupon_Start_Date(), 3), SERVER.format(birthday.getCoupon_End_Date()));
		// The start comes from the coupon's created text, one month ago, not from the base's
		// created, twelve months ago.
		assertEquals(created, SERVER.format(birthday.getCoupon_Start_Date()));
	}

	@Test
	public void keeps_the_newest_stamp_base_of_each_rank() {
		CouponDataList list = new CouponDataList();
		list.init_base();
		list.init_param();
		// Gold bases 1 and 2 collide, so only the newer 2 (one month old) should stay. Bases 3 and
		// 7 both have an empty rank, so only the newer 3 should stay. Silver base 4 has no rival,
		// and normal bases 5 and 6 are left alone.
		assertTrue(list.parse_xml("<response>"
				+ base(1, "expiry", "<stamp_rank>gold</stamp_rank><created>" + months(-3) + "</created>")
				+ base(2, "expiry", "<stamp_rank>gold</stamp_rank><created>" + months(-1) + "</created>")
				+ base(3, "expiry", "<stamp_rank></stamp_rank><created>" + months(-2) + "</created>")
				+ base(4, "expiry", "<stamp_rank>silver</stamp_rank><created>" + months(-4) + "</created>")
				+ base(5, "normal", "<created>" + months(-5) + "</created>")
				+ base(6, "normal", "<created>" + months(-6) + "</created>")
				+ base(7, "expiry", "<stamp_rank></stamp_rank><created>" + months(-7) + "</created>")  // an older regular one
				+ "</response>"));
		list.remove_duplicate_stamp_coupon();

		ArrayList<Integer> ids = new ArrayList<>();
		for (CouponDataList.CouponBase base : list.getCoupon_Base_List())
			ids.add(base.getCoupon_ID());
		assertEquals("[2, 3, 4, 5, 6]", ids.toString());
		// Base 3 was sent with an empty stamp_rank and is expected to read back as regular.
		assertEquals("regular", list.getCoupon_Base_List().get(1).getCoupon_Stamp_Rank());
	}
}
