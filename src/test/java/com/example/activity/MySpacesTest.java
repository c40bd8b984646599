/*
 * Checks the owner's own-spaces screens: the approved and pending tabs, the read-only details of
 * an approved space, and closing, reopening and deleting a space. Spaces come from Spaces.publish,
 * or, for one left pending, from sendForReview posting the same multipart upload the app sends.
 * PublishTest.mySpaces opens the approved tab as MainActivity's showFragment. open taps a row in
 * that tab and builds the FillSendCarDetailsActivity it starts, and status reads a space's
 * CarportStatus from the back end to confirm what the toggle sent.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.example.aaageizistopcar.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.time.LocalDate;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySpacesTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/** A space uploaded as the app does it and left waiting for review. */
	private static void sendForReview(String phone, String address) throws Exception {
		// One empty temp file serves as both image parts; only the upload's fields are checked
		// later.
		File photo = File.createTempFile("photo", ".png");
		RequestParams params = new RequestParams("pNum", phone, "Longitude", "116.40396", "Latitude", "39.91512",
				"CarportAddress", address, "CarportType", "私家车位", "Price", "8", "StartTime", "09:00:00",
				"EndTime", "17:00:00", "Shareday", "67", "portNum", "W-1", "memo", "西门");
		params.put("cheweizhaopian.png", photo);
		params.put("cheweipingzheng.png", photo);
		// SyncHttpClient completes the request before post returns, so the space exists when this
		// method ends. The handler ignores the outcome, which the pending tab shows later.
		new SyncHttpClient().post(TestSupport.backend().rootUrl() + "upcarpicture", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int status, Header[] headers, byte[] body) {
			}

			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			}
		});
	}

	private static int rows(ListView list) {
		// Returns -1 while the list is absent or not visible, so waits can tell "not shown yet"
		// from an empty list.
		return list == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getCount();
	}

	/** Taps the row of that space in the approved list; returns the screen it opens. */
	private static FillSendCarDetailsActivity open(MainActivity main, SendCarPosFragementPass pass, String id) {
		// The row index equals the position in sendCarPosList, as this list has no header, and the
		// click passes that row's view. If no id matches, nothing is clicked.
		for (int i = 0; i < pass.sendCarPosList.size(); i++) {
			if (pass.sendCarPosList.get(i).getCarportID().equals(id)) {
				ListView list = pass.lv_send_carpos_list;
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// Builds the detail activity from whatever intent the click started.
		return Robolectric.buildActivity(FillSendCarDetailsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static String status(String id, String phone) {
		return TestSupport.post("carport/requestcarport", "portid", id, "pNum", phone).getJSONObject("result")
				.getJSONObject("carport").getString("CarportStatus");
	}

	@Test
	public void mySpacesTabsAndReadOnlySpace() throws Exception {
		// A user with no spaces gets the empty image, and the list stays hidden.
		SendCarPosFragementPass none = (SendCarPosFragementPass) PublishTest.mySpaces(TestSupport.newUser("pw123456")).showFragment;
		TestSupport.waitFor(() -> none.iv_none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.lv_send_carpos_list.getVisibility());

		String owner = TestSupport.newUser("pw123456");
		String id = Spaces.publish(owner, 39.98362, 116.31669, "12", "12345");
		// The owner now has one approved space and one pending space, so each tab should hold one
		// row.
		sendForReview(owner, "待审核路1号");
		MainActivity main = PublishTest.mySpaces(owner);
		SendCarPosFragementPass pass = (SendCarPosFragementPass) main.showFragment;
		TestSupport.waitFor(() -> rows(pass.lv_send_carpos_list) == 1);
		assertEquals(View.GONE, pass.iv_none.getVisibility());

		// Switching tabs replaces showFragment and hides the other fragment rather than removing
		// it.
		pass.view.findViewById(R.id.ll_fragement_sendedcarpos_unpass).performClick();
		TestSupport.waitFor(() -> main.showFragment instanceof SendCarPosFragementUnPass
				&& rows(((SendCarPosFragementUnPass) main.showFragment).lv_send_carpos_list) == 1);
		SendCarPosFragementUnPass waiting = (SendCarPosFragementUnPass) main.showFragment;
		assertEquals("待审核路1号", waiting.sendCarPosList.get(0).getCarportAddress());
		assertTrue(pass.isHidden());
		waiting.view.findViewById(R.id.ll_fragement_sendedcarpos_pass).performClick();
		TestSupport.waitFor(() -> main.showFragment == pass && pass.isVisible());
		assertTrue(waiting.isHidden());

		FillSendCarDetailsActivity space = open(main, pass, id);
		assertEquals("查看发布的车位", ((TextView) space.findViewById(R.id.tv_title_name)).getText().toString());
		assertEquals("12", space.et_car_pos_coast.getText().toString());
		assertFalse(space.et_car_pos_coast.isEnabled() || space.tv_car_pos_starttime.isEnabled() || space.tv_day1.isEnabled());
		assertEquals(View.GONE, space.btn_commit_car_pos.getVisibility());
		assertEquals(View.GONE, space.ll_select_carpos_from_mmap.getVisibility());
		// Each day box's tag is 1 or 0. Share days "12345" give "1111100": the first five boxes on
		// and the last two off.
		assertEquals("1111100", "" + space.tv_day1.getTag() + space.tv_day2.getTag() + space.tv_day3.getTag()
				+ space.tv_day4.getTag() + space.tv_day5.getTag() + space.tv_day6.getTag() + space.tv_day7.getTag());
		// The address text is filled in later, so it is awaited.
		TestSupport.waitFor(() -> space.tv_car_pos_address_str.getText().length() > 0);
	}

	@Test
	public void ownerClosesReopensAndDeletesASpace() {
		String owner = TestSupport.newUser("pw123456");
		String booked = Spaces.publish(owner, 39.91512, 116.40396, "10", "1234567");
		String free = Spaces.publish(owner, 39.90137, 116.32788, "10", "1234567");
		String renter = TestSupport.newUser("pw123456");
		// The renter books this space for tomorrow through the API; the test requires the code
		// "100".
		assertEquals("100", TestSupport.post("bill/buildbill", "pNum", renter, "start", "08:30:00", "end", "18:00:00",
				"portid", booked, "orderDate", LocalDate.now().plusDays(1).toString(), "totalPrice", "10",
				"plateNumber", "京A12345").getString("code"));
		MainActivity main = PublishTest.mySpaces(owner);
		SendCarPosFragementPass pass = (SendCarPosFragementPass) main.showFragment;
		TestSupport.waitFor(() -> rows(pass.lv_send_carpos_list) == 2);

		FillSendCarDetailsActivity space = open(main, pass, booked);
		assertEquals(View.VISIBLE, space.ll_carpos_rent_status.getVisibility());
		space.imgbtn_carpos_rent_status.performClick();
		assertEquals("温馨提示:关闭车位后，已下单的日期需按约完成。是否确认关闭？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		PublishTest.yes(ShadowAlertDialog.getLatestAlertDialog());
		// After confirming, the toggle's tag goes to 0 and the server reports status "3". The
		// second tap below needs no dialog and gives tag 1 and status "1".
		TestSupport.waitFor(() -> space.imgbtn_carpos_rent_status.getTag().equals(0));
		assertEquals("3", status(booked, owner));
		space.imgbtn_carpos_rent_status.performClick();
		TestSupport.waitFor(() -> space.imgbtn_carpos_rent_status.getTag().equals(1));
		assertEquals("1", status(booked, owner));

		// The title menu button deletes the space. A booked space is refused with a dialog, and
		// the screen stays open.
		space.findViewById(R.id.btn_title_menu).performClick();
		TestSupport.waitFor(() -> "该车为已被预订  暂不能删除该车位"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertFalse(space.isFinishing());

		FillSendCarDetailsActivity other = open(main, pass, free);
		other.findViewById(R.id.btn_title_menu).performClick();
		// The unbooked space is deleted, its screen finishes and a toast confirms it.
		TestSupport.waitFor(other::isFinishing);
		assertEquals("车位删除成功", ShadowToast.getTextOfLatestToast());
		// Only the booked space is left among the owner's spaces of type "1".
		JSONArray left = TestSupport.post("carport/requestusercarports", "pNum", owner, "type", "1").getJSONArray("result");
		assertEquals(1, left.size());
		assertEquals(booked, left.getJSONObject(0).getString("CarportID"));
	}
}
