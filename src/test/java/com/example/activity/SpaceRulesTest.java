/*
 * Checks the rules for a space's share days and for its list row. Clicking the day toggles builds
 * a sorted digit string. Three separate screens turn the server's per-day booleans into that same
 * form, and the list adapter formats hours and price.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.example.aaageizistopcar.R;
import com.example.adapter.SendCarPosListItemAdapter;
import com.example.beans.GetCarPosInf;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpaceRulesTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/**
	 * Joins the tag of every view in xingqi_tvs. The assertions expect eight tags in this order:
	 * day 1 to day 7, then the all-days toggle. Each tag is 1 when selected and 0 when not.
	 */
	private static String tags(FillSendCarDetailsActivity fill) {
		String s = "";
		for (TextView day : fill.xingqi_tvs) {
			s += day.getTag();
		}
		return s;
	}

	@Test
	public void shareDaysAreMondayFirstDigitsAndAllTogglesEveryDay() {
		FillSendCarDetailsActivity fill = Robolectric.buildActivity(FillSendCarDetailsActivity.class).setup().get();
		// Clicks made out of order still give a sorted string: clicking 7, 1 and 3 yields 137, and
		// a second click on 3 removes it, leaving 17.
		fill.tv_day7.performClick();
		fill.tv_day1.performClick();
		fill.tv_day3.performClick();
		assertEquals("137", fill.shareday);
		fill.tv_day3.performClick();
		assertEquals("17", fill.shareday);

		fill.tv_dayall.performClick();
		assertEquals("1234567", fill.shareday);
		assertEquals("11111111", tags(fill));
		// Unselecting one day while all are on also clears the all toggle, so the last tag becomes
		// 0. Selecting that day again turns the all toggle back on.
		fill.tv_day1.performClick();
		assertEquals("234567", fill.shareday);
		assertEquals("01111110", tags(fill));
		fill.tv_day1.performClick();
		assertEquals("11111111", tags(fill));
		// Pressing the all toggle while every day is on clears every day and empties shareday.
		fill.tv_dayall.performClick();
		assertEquals("", fill.shareday);
		assertEquals("00000000", tags(fill));
	}

	@Test
	public void weekdayStringFromTheServersBooleans() {
		String space = "{\"CarportID\":\"3\",\"Monday\":true,\"Tuesday\":false,\"Wednesday\":false,\"Thursday\":false,"
				+ "\"Friday\":true,\"Saturday\":false,\"Sunday\":true}";
		FillSendCarDetailsActivity fill = Robolectric.buildActivity(FillSendCarDetailsActivity.class).setup().get();
		// Monday, Friday and Sunday set to true map to 1000101. There is one digit per day, Monday
		// first, with 1 for true.
		assertEquals(Arrays.asList("1000101", "1000101", "1000101"),
				Arrays.asList(new SendCarPosFragementPass().getOriginalCanUsedWeek(space),
						new SendCarPosFragementUnPass().getOriginalCanUsedWeek(space), fill.getOriginalCanUsedWeek(space)));
		// JSON missing most of the day keys gives an empty string, not a partial one.
		assertEquals("", new SendCarPosFragementPass().getOriginalCanUsedWeek("{\"Monday\":true}"));
	}

	@Test
	public void spaceRowShowsHoursWithoutSecondsAndPricePerDay() {
		GetCarPosInf space = new GetCarPosInf();
		space.setCarportAddress("北京市东城区东长安街");
		space.setStartTime("07:05:00");
		space.setEndTime("19:30:00");
		space.setPrice("12.5");
		View row = new SendCarPosListItemAdapter(RuntimeEnvironment.getApplication(), R.layout.item_send_carposlist,
				Arrays.asList(space)).getView(0, null, null);
		// Seconds are cut from both times, and the two times are joined with a hyphen. The price
		// gets a currency sign before it and a per-day unit after it.
		assertEquals("07:05-19:30", ((TextView) row.findViewById(R.id.tv_sendcarpos_time)).getText().toString());
		assertEquals("¥12.5元/天", ((TextView) row.findViewById(R.id.tv_sendcarpos_price)).getText().toString());
	}
}
