/*
 * Checks the booking screen's weekday rules on a Robolectric-built
 * LookOneOtherSendedCarPos2Activity. The seven day boxes are labelled from today onward, and
 * setOneXingQiTvText maps a day number to a weekday label. Clicking boxes fills the order's day
 * offsets and its comma-joined dates, and updates the price total.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.beans.GetCarPosInf;
import com.example.beans.User;
import com.example.logic.Constant;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	/**
	 * Weekday characters are indexed by ISO day-of-week minus one, so Monday (value 1) takes index
	 * 0 and Sunday (value 7) takes the last one.
	 */
	static final String NAMES = "一二三四五六日";

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	static GetCarPosInf space(String price) {
		GetCarPosInf space = new GetCarPosInf();
		space.setPrice(price);
		space.setUser(new User("", "", "", "", "", "1", "13900000000", "", "", "", "", ""));
		return space;
	}

	@Test
	public void weekdayLabelsDatesAndTotalFollowTheDayOffsets() {
		// Registers a user and puts its phone number in the shared static before the activity is
		// built.
		Constant.PHONE_NUM = TestSupport.newUser("pw123456");
		LookOneOtherSendedCarPos2Activity a = Robolectric.buildActivity(LookOneOtherSendedCarPos2Activity.class).setup().get();
		// labels: the first box is today, and they run on through the week
		for (int d = 0; d < 7; d++) {
			String today = "星期" + NAMES.charAt(LocalDate.now().plusDays(d).getDayOfWeek().getValue() - 1);
			assertEquals(today, a.tv_g_xingqis[d].getText().toString());
		}
		TextView tv = new TextView(a);
		// Each pair is {day number, expected ISO weekday}. The results match the number taken mod
		// 7, with 0 meaning Sunday: 13 % 7 = 6 gives the sixth character, and 7 % 7 = 0 gives the
		// seventh.
		int[][] cases = { { 0, 7 }, { 7, 7 }, { 8, 1 }, { 13, 6 }, { 6, 6 } };
		for (int[] c : cases) {
			a.setOneXingQiTvText(tv, c[0]);
			assertEquals("day " + c[0], "星期" + NAMES.charAt(c[1] - 1), tv.getText().toString());
		}

		// picked offsets (not the unavailable one) become dates; the total is price x picked days
		a.getCarPosInf = space("2.1");
		// Every box is offered first. Box 1 then gets tag 3 and is never clicked, so only offsets
		// 0, 3 and 6 end up picked.
		a.setAvailableDay(Arrays.asList(a.tv_g_xingqis));
		a.tv_g_xingqis[1].setTag(3);
		for (int d : new int[] { 0, 3, 6 }) {
			a.tv_g_xingqis[d].performClick();
		}
		assertEquals(Arrays.asList(0, 3, 6), a.oneDingdanInf.xingqiList);
		assertEquals(LocalDate.now() + "," + LocalDate.now().plusDays(3) + "," + LocalDate.now().plusDays(6),
				a.oneDingdanInf.shareWeekDaysStr2DateStr);
		// 2.1 × 3 picked days = 6.3, shown with a yuan sign in front and 元 after.
		assertEquals("\u00a56.3元", a.tv_share_total_price_content.getText().toString());
		// A second click on box 3 deselects it, which leaves two days: 2.1 × 2 = 4.2.
		a.tv_g_xingqis[3].performClick();
		assertEquals(LocalDate.now() + "," + LocalDate.now().plusDays(6), a.oneDingdanInf.shareWeekDaysStr2DateStr);
		assertEquals("\u00a54.2元", a.tv_share_total_price_content.getText().toString());
	}
}
