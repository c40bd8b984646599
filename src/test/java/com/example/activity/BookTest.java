/*
 * Covers booking a published parking space and paying for it on the pay-password keypad, driving
 * the space and order activities through their fields. answer waits for a given alert and presses
 * a button. pay runs the submit, price-confirmation and keypad steps. book picks day offsets and
 * builds the order screen from the started intent. Accounts, cars, the pay password and the wallet
 * are set up through TestSupport.post and the Spaces helpers.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.example.aaageizistopcar.R;

import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

	/**
	 * The index is the digit, in the same order as PayPasswordView's keys, so digit c presses
	 * KEYS[c - '0'].
	 */
	static final int[] KEYS = { R.id.pay_keyboard_zero, R.id.pay_keyboard_one, R.id.pay_keyboard_two,
			R.id.pay_keyboard_three, R.id.pay_keyboard_four, R.id.pay_keyboard_five, R.id.pay_keyboard_sex,
			R.id.pay_keyboard_seven, R.id.pay_keyboard_eight, R.id.pay_keyboard_nine };

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/** Waits for the alert with this message and presses its button. */
	static void answer(String message, int button) {
		TestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
		});
		// Idling the main looper afterwards lets work posted by the button's click handler run
		// before the caller continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Submits, confirms the price, and types the digits on the pay keypad (or cancels when null). */
	static void pay(ShenchengOneCarDingDanActivity book, String price, String digits) {
		book.btn_commit_dingdan.performClick();
		answer("需要支付:" + price + "元", DialogInterface.BUTTON_POSITIVE);
		Dialog keypad = ShadowDialog.getLatestDialog();
		// A null digits string uses the keypad's cancel button instead of typing.
		if (digits == null) {
			keypad.findViewById(R.id.pay_cancel).performClick();
			return;
		}
		for (char c : digits.toCharArray()) {
			keypad.findViewById(KEYS[c - '0']).performClick();
		}
		keypad.findViewById(R.id.pay_sure).performClick();
		// After confirm, the keypad dialog must already be dismissed, even when the password later
		// proves wrong.
		assertFalse(keypad.isShowing());
	}

	/** Picks these day offsets on the space's screen and books: the order screen it opens. */
	static ShenchengOneCarDingDanActivity book(LookOneOtherSendedCarPos2Activity space, int... days) {
		for (int d : days) {
			// tv_g_xingqis is indexed by day offset from today, so 0 and 2 pick today and the day
			// after tomorrow.
			space.tv_g_xingqis[d].performClick();
		}
		space.btn_to_reserve_carpos.performClick();
		Intent intent = shadowOf(space).getNextStartedActivity();
		assertEquals(ShenchengOneCarDingDanActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShenchengOneCarDingDanActivity.class, intent).setup().get();
	}

	static String weekday(int offset) {
		// Uses the ISO day number, 1 for Monday to 7 for Sunday, followed by a tab. Offset 0 on a
		// Wednesday gives 星期3 and a tab.
		return "星期" + LocalDate.now().plusDays(offset).getDayOfWeek().getValue() + "\t";
	}

	@Test
	public void bookAndPayFromTheWallet() {
		String owner = TestSupport.newUser("pw123456");
		String spaceId = Spaces.publish(owner, 39.70, 116.10, "20", "1234567");
		String renter = TestSupport.newUser("pw123456");
		TestSupport.post("addcar", "pNum", renter, "plateNum", "京C11111", "brandName", "本田", "seriesName", "思域", "memo", "");
		ActivityController<LookOneOtherSendedCarPos2Activity> c = OneCarPosTest.open(renter, spaceId);
		LookOneOtherSendedCarPos2Activity space = c.get();
		TestSupport.waitFor(() -> space.oneDingdanInf.oneCarInf != null);

		ShenchengOneCarDingDanActivity book = book(space, 0, 2);
		assertEquals(weekday(0) + weekday(2), book.tv_rent_carpos_days.getText().toString());
		// Two days at the published price of 20 give 40.0元.
		assertEquals("40.0元", book.tv_carpos_total_price.getText().toString());
		assertEquals("京C11111", book.tv_selected_one_car.getText().toString());

		// no pay password yet: the dialog leads to setting it
		book.btn_commit_dingdan.performClick();
		answer("请先前往我的钱包设置支付密码   再支付", DialogInterface.BUTTON_POSITIVE);
		assertEquals(ZhifuScrectActivity.class.getName(),
				shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		// These three posts set the renter's pay password to 246810 through the phone, code and
		// submit steps.
		TestSupport.post("alipay/paypassword", "task", "vphone", "pNum", renter);
		TestSupport.post("alipay/paypassword", "task", "vcode", "pNum", renter, "vCode",
				TestSupport.backend().lastSmsCode(renter));
		TestSupport.post("alipay/paypassword", "task", "submit", "pNum", renter, "pwd", "246810");

		// 135790 is not the set password, so the error toast is awaited. The next round cancels at
		// the keypad.
		pay(book, "40", "135790");
		TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		pay(book, "40", null);
		assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());

		// right password, empty wallet: the bill is built, paying it offers a recharge
		pay(book, "40", "246810");
		answer("余额不足     去充值", DialogInterface.BUTTON_POSITIVE);
		assertEquals(ChongMoneyActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
		// The commit button stays enabled after the recharge prompt, so the same order can still
		// be paid.
		assertTrue(book.btn_commit_dingdan.isEnabled());

		// recharged, back on the space: the held days are gone; book another and pay
		Spaces.credit(renter, "25");
		// After pausing, resuming and settling the space screen, days 0 and 2 held by the unpaid
		// order must no longer be clickable.
		c.pause().resume();
		OneCarPosTest.settled();
		assertFalse(space.tv_g_xingqis[0].isClickable());
		assertFalse(space.tv_g_xingqis[2].isClickable());
		book = book(space, 4);
		pay(book, "20", "246810");
		ShenchengOneCarDingDanActivity paid = book;
		TestSupport.waitFor(() -> "订单付款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(paid.btn_commit_dingdan.isEnabled());
		assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_bianhao).getVisibility());
		// The space number is B- followed by the owner's phone from index 7, which is the last
		// four digits of an 11-digit number.
		assertEquals("B-" + owner.substring(7), paid.tv_carpos_bianhao.getText().toString());
		// A credit of 25 less the one-day price of 20 leaves 5.00.
		assertEquals("5.00", TestSupport.post("alipay/ReadBackjsonServlet", "userId", renter)
				.getJSONObject("result").getString("Cash"));
		Button call = paid.btn_call_phone_bozhu;
		assertTrue(call.isEnabled());
		call.performClick();
		Intent dial = shadowOf(paid).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Calling the owner opens the dialer with the owner's phone as a tel: URI.
		assertEquals("tel:" + owner, dial.getDataString());
	}

	@Test
	public void orderWithoutACarIsRefused() {
		String owner = TestSupport.newUser("pw123456");
		String spaceId = Spaces.publish(owner, 39.71, 116.11, "20", "1234567");
		String renter = TestSupport.newUser("pw123456");
		TestSupport.post("addcar", "pNum", renter, "plateNum", "京C22222", "brandName", "本田", "seriesName", "思域", "memo", "");
		OrdersTest.payPassword(renter);
		LookOneOtherSendedCarPos2Activity space = OneCarPosTest.open(renter, spaceId).get();
		TestSupport.waitFor(() -> space.oneDingdanInf.oneCarInf != null);
		// Clearing the loaded car sends the order without one, which the server refuses with code
		// 105.
		space.oneDingdanInf.oneCarInf = null; // no car picked
		ShenchengOneCarDingDanActivity book = book(space, 0);
		pay(book, "20", "123456");
		TestSupport.waitFor(() -> "请选择车辆(105)".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be closed after the refusal.
		assertFalse(book.progressDialog.isShowing());
	}
}
