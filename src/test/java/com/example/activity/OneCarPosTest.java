/*
 * Drives the single-space screen in Robolectric against the test back end and checks what a renter
 * and the space's owner see and can do there. open sets the static login fields in Constant and
 * builds the screen for a space id passed as the "portid" extra. It then calls settled, which
 * polls the app's Volley queue until no request is left in flight. next idles the main looper and
 * takes the activity start it recorded. The one test seeds server state first (a space, an earlier
 * paid booking and a comment). It then walks the day picker, car spinner, collection, comments,
 * map, route and the owner's refused booking in turn.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.example.aaageizistopcar.R;
import com.example.logic.Constant;

import java.time.LocalDate;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OneCarPosTest {

	@BeforeClass
	public static void backend() {
		// Prepares the shared back end once for the class, before any test posts to it.
		TestSupport.backend();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The space's screen as this phone sees it, once the server's answers arrived. */
	static ActivityController<LookOneOtherSendedCarPos2Activity> open(String phone, String space) {
		// The login fields are set before the activity is built, because setup runs its lifecycle
		// at once and the screen must see this phone as logged in from the first call.
		Constant.PHONE_NUM = phone;
		Constant.ISLOGIN = true;
		ActivityController<LookOneOtherSendedCarPos2Activity> c = Robolectric.buildActivity(
				LookOneOtherSendedCarPos2Activity.class, new Intent().putExtra("portid", space)).setup();
		settled();
		return c;
	}

	/** Waits until every Volley request has had its answer delivered (the screen asks twice when it opens). */
	static void settled() {
		// Reads Volley's private mCurrentRequests set from the app's queue by reflection; a
		// request is removed from it once it has finished, so an empty set means every answer has
		// been handled.
		TestSupport.waitFor(() -> ((Set<?>) ReflectionHelpers.getField(MyAppliction.getHttpQueues(), "mCurrentRequests")).isEmpty());
	}

	static Intent next(android.app.Activity from, Class<?> expected) {
		// Idling first lets clicks posted to the main looper run and start their activity;
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void oneSpaceShowsBooksDaysCarsCollectionCommentsMapAndRoute() {
		String owner = TestSupport.newUser("pw123456");
		// ISO day of week, 1 for Monday to 7 for Sunday; removing that digit from "1234567" shares
		// every day but tomorrow, e.g. tomorrow Wednesday gives "124567".
		int tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getValue();
		String space = Spaces.publish(owner, 39.80, 116.20, "20", "1234567".replace(String.valueOf(tomorrow), ""));
		// an earlier renter booked today, paid and commented
		String earlier = TestSupport.newUser("pw123456");
		// The earlier renter books today's date, is credited 20 and pays, so today is already
		// taken when the renter opens the screen.
		String bill = TestSupport.post("bill/buildbill", "pNum", earlier, "portid", space, "orderDate",
				LocalDate.now().toString(), "plateNumber", "京A12345").getJSONObject("result").getString("billNum");
		Spaces.credit(earlier, "20");
		TestSupport.post("bill/paybill", "pNum", earlier, "billNumber", bill);
		TestSupport.post("carport/commentCarport", "carportId", space, "content", "很好停", "pNum", earlier, "score", "5");

		String renter = TestSupport.newUser("pw123456");
		// The renter's position, later shown as the route's start "39.81,116.21".
		MainMapFragement.mLatitude = 39.81;
		MainMapFragement.mLongtitude = 116.21;
		ActivityController<LookOneOtherSendedCarPos2Activity> c = open(renter, space);
		LookOneOtherSendedCarPos2Activity a = c.get();
		assertEquals("测试路39.8,116.2", text(a, R.id.tv_carpos_address));
		assertEquals("08:30:00-18:00:00", text(a, R.id.tv_share_time_content));
		assertEquals("\u00a520元/天", text(a, R.id.tv_share_single_price_content));
		assertEquals("请勿遮挡", text(a, R.id.tv_share_notes_content));
		// The picture arrives asynchronously, so the test polls until the image view holds a
		// bitmap 8 pixels wide.
		TestSupport.waitFor(() -> a.iv_carpos_img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) a.iv_carpos_img.getDrawable()).getBitmap().getWidth() == 8);

		// today is booked, tomorrow not shared: only the other five days can be picked
		for (int d = 0; d < 7; d++) {
			// Slot 0 is today and slot 1 tomorrow, so slots 2 to 6 must take clicks and the first
			// two must not.
			assertEquals("day " + d, d >= 2, a.tv_g_xingqis[d].isClickable());
		}
		a.tv_xingqi3.performClick();
		a.tv_xingqi5.performClick();
		// Two days at 20 each give 40.0; clicking the third slot again deselects it, leaving one
		// day at 20.0.
		assertEquals("\u00a540.0元", text(a, R.id.tv_share_total_price_content));
		a.tv_xingqi3.performClick();
		assertEquals("\u00a520.0元", text(a, R.id.tv_share_total_price_content));

		// no car yet: choosing one offers to add one
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN at (1,1) is the tap on the spinner; no ACTION_UP follows.
		a.spinner_choose_cars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog addCar = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在去添加车辆", shadowOf(addCar).getMessage().toString());
		// Confirming the dialog must start the add-car screen, or next fails.
		addCar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(a, AddOneCarActivity.class);

		// back with a car: it is chosen; booking without a day is refused
		TestSupport.post("addcar", "pNum", renter, "plateNum", "津B54321", "brandName", "大众", "seriesName", "朗逸", "memo", "");
		// Pausing and resuming makes the screen run its resume path again with the new car on the
		// server; settled then waits for any pending requests.
		c.pause().resume();
		settled();
		Spinner cars = a.spinner_choose_cars;
		TestSupport.waitFor(() -> cars.getCount() == 1 && a.oneDingdanInf.oneCarInf != null);
		assertEquals("津B54321", a.oneDingdanInf.oneCarInf.getPlateNumber());
		a.btn_to_reserve_carpos.performClick();
		// The refusal toast is checked right after the click, so it must be shown synchronously.
		assertEquals("请先选择租车日期", ShadowToast.getTextOfLatestToast());

		// collect and uncollect
		a.iv_collbtn.performClick();
		// Collecting goes through the server, so the test waits for the toast and then asks the
		// back end directly for the renter's collection, whose first entry must be this space.
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(space, TestSupport.post("account/requestallcollection", "phonenumber", renter)
				.getJSONArray("result").getJSONObject(0).getString("CarportID"));
		a.iv_collbtn.performClick();
		TestSupport.waitFor(() -> "取消收藏车位成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.post("account/requestallcollection", "phonenumber", renter).getJSONArray("result").isEmpty());

		// its comments
		a.iv_look_pinglun.performClick();
		// The comments screen is built from the intent the tap started, so it gets exactly the
		// extras this screen put there.
		ReadOtherSendCarPosPingLunActivity comments = Robolectric
				.buildActivity(ReadOtherSendCarPosPingLunActivity.class, next(a, ReadOtherSendCarPosPingLunActivity.class))
				.setup().get();
		ListView lv = (ListView) comments.findViewById(R.id.lv_show_pingluns);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("很好停", ((TextView) row.findViewById(R.id.tv_pingun_content)).getText().toString());

		// on the map
		a.btn_gotomap_lookpos.performClick();
		ShowOneCarPosMapActivity show = Robolectric
				.buildActivity(ShowOneCarPosMapActivity.class, next(a, ShowOneCarPosMapActivity.class)).setup().get();
		MapView map = (MapView) show.findViewById(R.id.id_bmapView);
		// The map is centred on the space's own coordinates, checked to 1e-9.
		assertEquals(39.80, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.20, map.getMap().getMapStatus().target.longitude, 1e-9);
		// The map must have five children, the fifth tagged with a Marker.
		assertEquals(5, map.getChildCount());
		assertTrue(map.getChildAt(4).getTag() instanceof Marker);

		// a route to it from my position
		a.iv_route_guihua.performClick();
		RoutePlanDemoActivity route = Robolectric
				.buildActivity(RoutePlanDemoActivity.class, next(a, RoutePlanDemoActivity.class)).setup().get();
		assertEquals("39.81,116.21", text(route, R.id.start));
		route.findViewById(R.id.drive).performClick();
		// The pattern accepts a driving distance of 1400 to 1499 metres, e.g. "驾车路线全程约 1432 米".
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("驾车路线全程约 14\\d\\d 米"));

		// the owner can't book it
		LookOneOtherSendedCarPos2Activity mine = open(owner, space).get();
		mine.btn_to_reserve_carpos.performClick();
		assertEquals("不可预订自己的车位", ShadowToast.getTextOfLatestToast());
		// The owner's tap must start no activity at all.
		assertFalse(shadowOf(mine).getNextStartedActivity() != null);
	}
}
