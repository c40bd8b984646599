/*
 * Exercises the order screens end to end: the renter-side and owner-side order lists, order
 * details with payment, navigation and calling, and writing and reading comments, plus two tests
 * that use the row adapter alone. Each flow test seeds bills on the back end through book and
 * Spaces, then opens MainActivity with orders. It switches side with switchSide and reads rows
 * through list, rows, row and label, which skip the list's header and footer. Server replies
 * arrive asynchronously, so checks on the screens poll with TestSupport.waitFor. next, alert and
 * keypad likewise wait for a started activity or a showing dialog before acting.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.example.aaageizistopcar.R;
import com.example.adapter.DingdanCarPosListItemAdapter;
import com.example.beans.DingdanCarposInf;
import com.example.myutils.ReFlashListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	@Test
	public void myOrdersAsRenterAndOwner() {
		String owner = TestSupport.newUser("pw1"), renter = TestSupport.newUser("pw2");
		String a = Spaces.publish(owner, 39.91, 116.40, "10", "1234567"), b = Spaces.publish(owner, 39.92, 116.41, "10", "1234567");
		Spaces.credit(renter, "200");
		// Renter bills: space a today unpaid and days 1 to 6 paid, space b days 0 to 3 paid, and b
		// day 4 paid and passed to shiftBill with -7, 12 in all.
		book(renter, a, 0, false);
		for (int d = 1; d <= 6; d++) book(renter, a, d, true);
		for (int d = 0; d <= 3; d++) book(renter, b, d, true);
		TestSupport.backend().shiftBill(book(renter, b, 4, true), -7);
		// The owner books the renter's own space unpaid, so the renter has exactly one bill on the
		// owner side.
		book(owner, Spaces.publish(renter, 39.90, 116.39, "8", "1234567"), 0, false); // the renter owns a space too

		MainActivity main = orders(renter);
		ListView lv = list(main.showFragment);
		// The first page shows 10 of the 12 bills, headed by the bill shifted by -7, the only one
		// labelled finished.
		TestSupport.waitFor(() -> rows(lv) == 10);
		assertEquals("已完成", label(lv, 0));

		// A new unpaid bill on b makes 13 renter bills, but the list shows it only after a
		// refresh.
		book(renter, b, 5, false);
		long t = SystemClock.uptimeMillis();
		// A drag from y=0 down to y=600 and a release is the pull-to-refresh gesture; the first
		// page comes back still 10 rows long, now headed by the new unpaid bill.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		TestSupport.waitFor(() -> "未付款".equals(label(lv, 0)));
		assertEquals(10, rows(lv));
		((ReFlashListView) lv).onScroll(lv, 2, lv.getCount() - 2, lv.getCount()); // scrolled to the end and stopped
		((ReFlashListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor(() -> rows(lv) == 13);
		assertEquals("未付款", label(lv, 12));

		View top = main.showFragment.getView();
		top.findViewById(R.id.tv_boke_top_detail_tab2).performClick();
		// Tab 2 holds the 2 unpaid bills (a today, b day 5), tab 3 the 10 paid ones (a days 1 to
		// 6, b days 0 to 3), and tab 4 only the shifted bill.
		TestSupport.waitFor(() -> rows(lv) == 2);
		top.findViewById(R.id.tv_boke_top_detail_tab3).performClick();
		TestSupport.waitFor(() -> rows(lv) == 10);
		assertEquals("待停车", label(lv, 9));
		top.findViewById(R.id.tv_boke_top_detail_tab4).performClick();
		TestSupport.waitFor(() -> rows(lv) == 1);
		assertEquals("已完成", label(lv, 0));

		// On the finished bill on b, viewing comments passes b's id as "carportId" and contacting
		// dials the owner's phone.
		row(lv, 0).findViewById(R.id.ll_chakanpinglun).performClick();
		Intent comments = next(main);
		assertEquals(ReadOtherSendCarPosPingLunActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(b, comments.getStringExtra("carportId"));
		row(lv, 0).findViewById(R.id.ll_lianxibozhu).performClick();
		Intent dial = next(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + owner, dial.getDataString());

		// Kept so the test can prove that switching back reuses this same fragment instance.
		Fragment renterSide = main.showFragment;
		ListView ownerList = switchSide(main);
		TestSupport.waitFor(() -> rows(ownerList) == 1);
		assertEquals("未付款", label(ownerList, 0));
		// On the owner side a row hides its contact-owner link but keeps its space.
		assertEquals(View.INVISIBLE, row(ownerList, 0).findViewById(R.id.ll_lianxibozhu).getVisibility());
		main.showFragment.getView().findViewById(R.id.ll_fragement_dingdan_boke).performClick();
		TestSupport.waitFor(() -> main.showFragment == renterSide && renterSide.isVisible());
	}

	/**
	 * Checks, once from the renter's side and once from the owner's, that each tab keeps its own
	 * list and paging and that a reply arriving after its tab was left does not land in the tab
	 * now shown.
	 */
	@Test
	public void eachTabKeepsItsPagesAndLateRepliesStayInTheirTab() {
		String owner = TestSupport.newUser("pw1"), renter = TestSupport.newUser("pw2");
		String a = Spaces.publish(owner, 39.95, 116.44, "10", "1234567"), b = Spaces.publish(owner, 39.96, 116.45, "10", "1234567");
		Spaces.credit(renter, "100");
		for (int d = 1; d <= 6; d++) book(renter, a, d, true);
		for (int d = 0; d <= 3; d++) book(renter, b, d, true);
		// 11 bills: 10 paid and one unpaid on a today, which is expected at the top of the all
		// tab.
		book(renter, a, 0, false);
		// The owner sees the same 11 bills from the owner side, so the same counts hold for both
		// phones.
		for (String phone : new String[] { renter, owner }) {
			MainActivity main = orders(phone);
			ListView lv = phone.equals(renter) ? list(main.showFragment) : switchSide(main);
			TestSupport.waitFor(() -> rows(lv) == 10 && "未付款".equals(label(lv, 0)));
			View top = main.showFragment.getView();
			top.findViewById(R.id.tv_boke_top_detail_tab3).performClick();
			TestSupport.waitFor(() -> rows(lv) == 10 && "待停车".equals(label(lv, 0)));
			// Tab 2 is left before its reply comes back; after settled the all tab must still hold
			// its own 10 rows rather than the 1 unpaid row, and paging from there reaches the 11th
			// bill.
			top.findViewById(R.id.tv_boke_top_detail_tab2).performClick();
			top.findViewById(R.id.tv_boke_top_detail_tab1).performClick(); // back to "all" before the unpaid list comes
			OneCarPosTest.settled();
			assertEquals(10, rows(lv));
			((ReFlashListView) lv).onScroll(lv, 2, lv.getCount() - 2, lv.getCount());
			((ReFlashListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			TestSupport.waitFor(() -> rows(lv) == 11);
		}
	}

	@Test
	public void orderDetailsPayNavigateAndCall() {
		String owner = TestSupport.newUser("pw1"), renter = TestSupport.newUser("pw2");
		String port = Spaces.publish(owner, 39.93, 116.42, "10", "1234567");
		// Pay password 123456 is set, but the renter has no credit yet, so the first payment
		// attempt must fail on the balance.
		payPassword(renter);
		String bill = book(renter, port, 0, false);
		MainActivity main = orders(renter);
		ListView lv = list(main.showFragment);
		TestSupport.waitFor(() -> rows(lv) == 1);
		DingdanDetailsActivity details = open(main, lv);
		// The space number is expected as "B-" plus the owner's phone from index 7; waiting for it
		// makes sure the details reply has arrived before the other fields are read.
		TestSupport.waitFor(() -> text(details, R.id.tv_carpos_num).equals("B-" + owner.substring(7)));
		// Time is shown without seconds (08:30-18:00) and cost with two decimals (10.00).
		assertEquals(Arrays.asList(bill, LocalDate.now().toString(), "08:30-18:00", "10.00", "未付款"),
				Arrays.asList(text(details, R.id.tv_dingdan_num), text(details, R.id.tv_dingdan_stopcar_date),
						text(details, R.id.tv_dingdan_stopcard_time), text(details, R.id.tv_dingdan_stopcard_coast),
						text(details, R.id.tv_dingdan_zhuangtai)));

		details.findViewById(R.id.btn_pay_carpos).performClick();
		// Confirm the amount, type the password, then accept the low-balance offer, which must
		// open the recharge screen.
		alert("需要支付:10元").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		keypad();
		alert("余额不足     去充值").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ChongMoneyActivity.class.getName(), next(details).getComponent().getClassName());
		// After crediting exactly the bill's 10, the same steps succeed and the status text
		// switches to the parking label.
		Spaces.credit(renter, "10");
		details.findViewById(R.id.btn_pay_carpos).performClick();
		alert("需要支付:10元").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		keypad();
		TestSupport.waitFor(() -> "订单付款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("停车中", text(details, R.id.tv_dingdan_zhuangtai));

		// The current position, which becomes the navigation origin below.
		MainMapFragement.mLatitude = 39.9;
		MainMapFragement.mLongtitude = 116.39;
		details.findViewById(R.id.ll_guide_and_guihua).performClick();
		// Item 0 of the guide dialog opens OpenBaiduMapActivity and item 1 opens route planning.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		OpenBaiduMapActivity navi = Robolectric.buildActivity(OpenBaiduMapActivity.class, next(details)).setup().get();
		ListView modes = (ListView) navi.findViewById(R.id.listView_openBaiduMap);
		// With nothing installed that handles the map intent, the first mode only shows a toast.
		modes.performItemClick(null, 0, 0);
		assertEquals("未安装百度地图客户端，无法导航", ShadowToast.getTextOfLatestToast());
		// Registers an activity in the shadow package manager with a VIEW/DEFAULT filter for the
		// baidumap scheme, so the second click resolves and starts the navigation intent.
		ComponentName maps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		shadowOf(navi.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		shadowOf(navi.getPackageManager()).addIntentFilterForActivity(maps, filter);
		modes.performItemClick(null, 0, 0);
		String uri = next(navi).getDataString();
		// The started URI carries the position set above as origin and the space's coordinates as
		// destination.
		assertTrue(uri, uri.contains("origin=latlng:39.9,116.39") && uri.contains("destination=latlng:39.93,116.42"));
		details.findViewById(R.id.ll_guide_and_guihua).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent route = next(details);
		assertEquals(RoutePlanDemoActivity.class.getName(), route.getComponent().getClassName());
		// The route screen receives the space as the LatLng extra "endLatLng".
		assertEquals(39.93, ((LatLng) route.getParcelableExtra("endLatLng")).latitude, 1e-9);

		// The owner's view of the same bill: the button reads contact-renter, payment is hidden
		// and calling dials the renter.
		MainActivity ownerMain = orders(owner);
		ListView ownerList = switchSide(ownerMain);
		TestSupport.waitFor(() -> rows(ownerList) == 1);
		DingdanDetailsActivity ownerDetails = open(ownerMain, ownerList);
		TestSupport.waitFor(() -> !text(ownerDetails, R.id.tv_carpos_num).isEmpty());
		assertEquals("联系泊客", text(ownerDetails, R.id.btn_lianxi));
		assertEquals(View.GONE, ownerDetails.findViewById(R.id.btn_pay_carpos).getVisibility());
		ownerDetails.findViewById(R.id.ll_contract_bozhu).performClick();
		assertEquals("tel:" + renter, next(ownerDetails).getDataString());
	}

	@Test
	public void commentFinishedOrder() {
		String owner = TestSupport.newUser("pw1"), renter = TestSupport.newUser("pw2");
		String port = Spaces.publish(owner, 39.94, 116.43, "10", "1234567");
		Spaces.credit(renter, "10");
		// The only bill is paid and passed to shiftBill with -7, so it is listed under tab 4.
		TestSupport.backend().shiftBill(book(renter, port, 0, true), -7);
		MainActivity main = orders(renter);
		ListView lv = list(main.showFragment);
		main.showFragment.getView().findViewById(R.id.tv_boke_top_detail_tab4).performClick();
		TestSupport.waitFor(() -> rows(lv) == 1);
		DingdanDetailsActivity details = open(main, lv);
		details.findViewById(R.id.btn_pinglun_carpos).performClick();
		WriteCarPosDingDanPingLunActivity write = Robolectric
				.buildActivity(WriteCarPosDingDanPingLunActivity.class, next(details)).setup().get();
		EditText content = (EditText) write.findViewById(R.id.et_pinglun_content);
		View commit = write.findViewById(R.id.btn_commit_pinglun);
		// The rating is checked before the text: text without a rating asks for a rating, and a
		// rating with empty text asks for content.
		content.setText("好找, 很宽敞");
		commit.performClick();
		assertEquals("请评分", ShadowToast.getTextOfLatestToast());
		content.setText("");
		((RatingBar) write.findViewById(R.id.ratingbar1)).setRating(3);
		commit.performClick();
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		content.setText("好找, 很宽敞");
		commit.performClick();
		// A valid submission finishes the activity once the server replies; the stored comment's
		// memo holds the rating 3.
		TestSupport.waitFor(write::isFinishing);
		assertEquals("成功提交评论", ShadowToast.getTextOfLatestToast());
		assertEquals("3", TestSupport.post("reqAllComments", "carportId", port).getJSONArray("result").getJSONObject(0).getString("memo"));

		// The row's view-comments action opens the reader, whose single row shows the text just
		// written.
		row(lv, 0).findViewById(R.id.ll_chakanpinglun).performClick();
		ReadOtherSendCarPosPingLunActivity read = Robolectric
				.buildActivity(ReadOtherSendCarPosPingLunActivity.class, next(main)).setup().get();
		ListView comments = (ListView) read.findViewById(R.id.lv_show_pingluns);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 1);
		View item = comments.getAdapter().getView(0, null, comments);
		assertEquals("好找, 很宽敞", ((TextView) item.findViewById(R.id.tv_pingun_content)).getText().toString());
	}

	@Test
	public void billStateLabels() {
		// Both the row adapter and the details screen must map a flag to the same label; the cases
		// show surrounding whitespace is ignored (" 1 ", "2\n") and "3" or "" give the unknown
		// label.
		DingdanCarPosListItemAdapter rows = new DingdanCarPosListItemAdapter(RuntimeEnvironment.getApplication(),
				R.layout.item_dingdan_carposlist, new ArrayList<DingdanCarposInf>(), true);
		// Built with new rather than through Robolectric; only its label method is called.
		DingdanDetailsActivity details = new DingdanDetailsActivity();
		String[][] cases = { { "0", "未付款" }, { " 1 ", "待停车" }, { "2\n", "已完成" }, { "3", "未知的状态" }, { "", "未知的状态" } };
		for (String[] c : cases) {
			// The input string is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], rows.getNowBillState(c[0]));
			assertEquals(c[0], c[1], details.getNowBillState(c[0]));
		}
	}

	@Test
	public void orderRowTrimsTimesAndShowsPrice() {
		DingdanCarposInf order = new DingdanCarposInf();
		order.setStartTime("08:30:00");
		// The end time has a one-digit hour; both times lose their seconds, giving "08:30-9:05".
		order.setEndTime("9:05:00");
		order.setBillFlag("1");
		order.getCarPosInf().setPrice("12.5");
		order.getCarPosInf().setCarportAddress("测试路");
		ArrayList<DingdanCarposInf> list = new ArrayList<DingdanCarposInf>(Arrays.asList(order));
		// The last constructor argument picks a renter (true) or owner (false) row; only the
		// renter row shows the contact-owner link.
		View renterRow = new DingdanCarPosListItemAdapter(RuntimeEnvironment.getApplication(), R.layout.item_dingdan_carposlist,
				list, true).getView(0, null, null);
		assertEquals("08:30-9:05", ((TextView) renterRow.findViewById(R.id.tv_getcarpos_time)).getText().toString());
		assertEquals("￥12.5元/天", ((TextView) renterRow.findViewById(R.id.tv_getcarpos_price)).getText().toString());
		assertEquals(View.VISIBLE, renterRow.findViewById(R.id.ll_lianxibozhu).getVisibility());
		View ownerRow = new DingdanCarPosListItemAdapter(RuntimeEnvironment.getApplication(), R.layout.item_dingdan_carposlist,
				list, false).getView(0, null, null);
		assertEquals(View.INVISIBLE, ownerRow.findViewById(R.id.ll_lianxibozhu).getVisibility());
	}

	/** Books one day (today + day) of a space for the renter, as the booking screen does; pays it when asked. */
	static String book(String renter, String port, int day, boolean pay) {
		// Fixed 08:30 to 18:00 slot and total 10; the order date is today plus day, so day 0 is
		// today.
		String bill = TestSupport.post("bill/buildbill", "pNum", renter, "start", "08:30:00", "end", "18:00:00", "portid", port,
				"orderDate", LocalDate.now().plusDays(day).toString(), "totalPrice", "10", "plateNumber", "京A12345")
				.getJSONObject("result").getString("billNum");
		// A payment must answer code "100"; a failed payment fails the test at once.
		if (pay) assertEquals("100", TestSupport.post("bill/paybill", "pNum", renter, "billNumber", bill).getString("code"));
		return bill;
	}

	/** Sets the pay password 123456 through the back end's SMS steps. */
	static void payPassword(String phone) {
		// The steps must run in this order: request an SMS code, verify it with the code the back
		// end last sent to this phone, then submit the password.
		TestSupport.post("alipay/paypassword", "task", "vphone", "pNum", phone);
		TestSupport.post("alipay/paypassword", "task", "vcode", "pNum", phone, "vCode", TestSupport.backend().lastSmsCode(phone));
		assertEquals("100", TestSupport.post("alipay/paypassword", "task", "submit", "pNum", phone, "pwd", "123456").getString("code"));
	}

	/** Starts the app logged in and opens "my orders" from the side menu. */
	static MainActivity orders(String phone) {
		// Login state is set before MainActivity is built; the orders fragment and its view appear
		// asynchronously, hence the wait.
		TestSupport.loggedIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.silder_menu_my_dingdan).performClick();
		TestSupport.waitFor(() -> main.showFragment instanceof MyDingDanFragementBoke && main.showFragment.getView() != null);
		return main;
	}

	static ListView switchSide(MainActivity main) {
		// The owner-side tab replaces showFragment; the wait ends only once the new view exists,
		// so list can look up the owner list in it.
		main.showFragment.getView().findViewById(R.id.ll_fragement_dingdan_bozhu).performClick();
		TestSupport.waitFor(() -> main.showFragment instanceof MyDingDanFragementBozhu && main.showFragment.getView() != null);
		return list(main.showFragment);
	}

	static ListView list(Fragment f) {
		// Any fragment that is not the renter one is taken as the owner one and searched for the
		// owner list id.
		return (ListView) f.getView().findViewById(f instanceof MyDingDanFragementBoke ? R.id.lv_show_boke_list : R.id.lv_show_bozhu_list);
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - 2; // header and footer
	}

	static View row(ListView lv, int i) {
		// Adapter position i+1 skips the header, so row 0 is the first order.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	static String label(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tv_now_bill_status)).getText().toString();
	}

	/** Taps the first order row and opens the details screen it starts. */
	static DingdanDetailsActivity open(Activity main, ListView lv) {
		// Position 1 is the first order because position 0 is the header.
		lv.performItemClick(row(lv, 0), 1, 0);
		return Robolectric.buildActivity(DingdanDetailsActivity.class, next(main)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		// A one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals; each poll removes any started intent, so the first non-null
		// one is kept.
		Intent[] got = new Intent[1];
		TestSupport.waitFor(() -> (got[0] = shadowOf(a).getNextStartedActivity()) != null);
		return got[0];
	}

	/** Waits for a showing alert with this message. */
	static AlertDialog alert(String message) {
		// String.valueOf turns a missing message into "null" instead of throwing, so a dialog
		// without a message just keeps the wait going.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types 123456 on the pay-password keypad that is showing and confirms. */
	static void keypad() {
		// The keypad dialog is recognised by its pay_sure view and must be showing before any key
		// is pressed.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_sure) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int key : new int[] { R.id.pay_keyboard_one, R.id.pay_keyboard_two, R.id.pay_keyboard_three,
				R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex })
			d.findViewById(key).performClick();
		d.findViewById(R.id.pay_sure).performClick();
	}
}
