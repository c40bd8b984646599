/*
 * Exercises the wallet, reached from the side menu: the balance shown in a dialog, a recharge
 * through PayTask, and setting a pay password with an SMS code. It also follows a withdrawal from
 * request to deletion of the finished record. Each test uses a new phone, so balances start at
 * zero, and money is added through the back end. alert, keypad, next and text come from
 * OrdersTest. wallet, tap and balance are defined here.
 */
package com.example.activity;

import static com.example.activity.OrdersTest.alert;
import static com.example.activity.OrdersTest.keypad;
import static com.example.activity.OrdersTest.next;
import static com.example.activity.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.aaageizistopcar.R;
import com.example.adapter.TiMoneyProgressAdapter;
import com.example.beans.TiMoneyProgressInf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	@Test
	public void balanceAndRecharge() {
		String phone = TestSupport.newUser("pw");
		MainActivity main = wallet(phone);
		balance(main, "账户余额:0元");
		// Row 1 starts the recharge screen, which is built from the intent that tap returns.
		ChongMoneyActivity chong = Robolectric.buildActivity(ChongMoneyActivity.class, tap(main, 1)).setup().get();
		((TextView) chong.findViewById(R.id.et_input_money)).setText("20");
		chong.findViewById(R.id.btn_goto_paymoney).performClick();
		// PayTask reports a cancelled payment until setPaid(true) is called, so the first attempt
		// must leave the balance at 0.
		TestSupport.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		balance(main, "账户余额:0元");
		PayTask.setPaid(true);
		try {
			chong.findViewById(R.id.btn_goto_paymoney).performClick();
			TestSupport.waitFor(chong::isFinishing);
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		balance(main, "账户余额:20元");
	}

	@Test
	public void setPayPasswordBySms() {
		String phone = TestSupport.newUser("pw");
		ZhifuScrectActivity set = Robolectric.buildActivity(ZhifuScrectActivity.class, tap(wallet(phone), 3)).setup().get();
		assertEquals(phone, text(set, R.id.et_phone_num));
		set.findViewById(R.id.btn_getcheckcode).performClick();
		TestSupport.waitFor(() -> "验证码已发送   请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read straight from the back end's record of the last SMS sent to this phone.
		String code = TestSupport.backend().lastSmsCode(phone);
		((TextView) set.findViewById(R.id.et_checkedcode_num)).setText(code);
		((TextView) set.findViewById(R.id.et_zhifu_pwd)).setText("12345");
		set.findViewById(R.id.btn_set_zhifupwd_ok).performClick();
		// A five-digit password is refused before any request is sent, so the toast is checked at
		// once without waiting.
		assertEquals("请输入6位的数字支付密码", ShadowToast.getTextOfLatestToast());
		((TextView) set.findViewById(R.id.et_zhifu_pwd)).setText("123456");
		((TextView) set.findViewById(R.id.et_checkedcode_num)).setText(code.equals("000000") ? "111111" : "000000");
		set.findViewById(R.id.btn_set_zhifupwd_ok).performClick();
		TestSupport.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// After the code is rejected, the progress dialog must be closed.
		assertFalse(set.progressDialog.isShowing());
		((TextView) set.findViewById(R.id.et_checkedcode_num)).setText(code);
		set.findViewById(R.id.btn_set_zhifupwd_ok).performClick();
		alert("设置支付密码成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(set::isFinishing);
		// Checking the new password through the back end must return 1, which shows it was stored.
		assertEquals("1", TestSupport.post("alipay/paypassword", "task", "valid", "pNum", phone, "pwd", "123456").getString("result"));
	}

	@Test
	public void withdrawThenDeleteWhenFinished() {
		String phone = TestSupport.newUser("pw");
		// Crediting 50 and setting a pay password first lets a withdrawal of 20 pass, leaving 30.
		Spaces.credit(phone, "50");
		OrdersTest.payPassword(phone);
		MainActivity main = wallet(phone);
		TiMoneyActivity ti = Robolectric.buildActivity(TiMoneyActivity.class, tap(main, 2)).setup().get();
		View commit = ti.findViewById(R.id.btn_commit_applymoney);
		// Empty fields are reported one at a time, starting with the user name and then the
		// amount.
		commit.performClick();
		assertEquals("请输入认证用户名", ShadowToast.getTextOfLatestToast());
		((TextView) ti.findViewById(R.id.et_ok_username)).setText("张三");
		((TextView) ti.findViewById(R.id.et_account_num)).setText("zhangsan@example.com");
		commit.performClick();
		assertEquals("请输入提现的金额", ShadowToast.getTextOfLatestToast());
		((TextView) ti.findViewById(R.id.et_money_num)).setText("20");
		commit.performClick();
		// keypad enters the pay password on the prompt that a complete form opens.
		keypad();
		TestSupport.waitFor(ti::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		balance(main, "账户余额:30元");

		TiMoneyProgressActivity progress = Robolectric.buildActivity(TiMoneyProgressActivity.class, tap(main, 4)).setup().get();
		ListView checking = (ListView) progress.findViewById(R.id.lv_show_timoney_progress_checking);
		// The checking list is filled by a request, so the test waits for its single row. The
		// amount is shown with two decimals and a unit.
		TestSupport.waitFor(() -> checking.getAdapter().getCount() == 1);
		assertEquals("20.00元", ((TextView) checking.getAdapter().getView(0, null, checking).findViewById(R.id.tv_timoney_num)).getText().toString());
		String id = TestSupport.post("withdrawState", "pNum", phone).getJSONObject("result").getJSONArray("checking").getJSONObject(0).getString("id");
		// The back end marks the withdrawal done by its id, which is taken from the checking list
		// returned by withdrawState.
		assertTrue(TestSupport.backend().completeWithdrawal(id));
		progress.findViewById(R.id.ll_timoney_progress_finished).performClick();
		// The finished list may not exist until its tab is opened, so the wait checks both that it
		// exists and that it holds one row.
		TestSupport.waitFor(() -> progress.findViewById(R.id.lv_show_timoney_progress_finished) != null
				&& ((ListView) progress.findViewById(R.id.lv_show_timoney_progress_finished)).getAdapter().getCount() == 1);
		ListView finished = (ListView) progress.findViewById(R.id.lv_show_timoney_progress_finished);
		finished.performItemClick(null, 0, 0);
		alert("是否删除订单").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion must show both the toast and the list shrinking to zero rows.
		TestSupport.waitFor(() -> "成功删除该一条提现记录".equals(ShadowToast.getTextOfLatestToast()) && finished.getAdapter().getCount() == 0);
	}

	@Test
	public void withdrawalRowShowsMoneyAndDates() {
		// A record with an empty completion time shows an empty field. Both times keep only their
		// date part, the text before the space.
		TiMoneyProgressInf pending = new TiMoneyProgressInf("1", "a@b.c", "张三", "20.00", "2015-03-02 10:11:12", "");
		TiMoneyProgressInf done = new TiMoneyProgressInf("2", "a@b.c", "张三", "0.50", "2015-03-02 10:11:12", "2015-03-04 09:00:00");
		TiMoneyProgressAdapter adapter = new TiMoneyProgressAdapter(RuntimeEnvironment.getApplication(), R.layout.item_timoney_progress,
				new ArrayList<TiMoneyProgressInf>(Arrays.asList(pending, done)));
		String[][] want = { { "20.00元", "2015-03-02", "" }, { "0.50元", "2015-03-02", "2015-03-04" } };
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, null);
			int[] ids = { R.id.tv_timoney_num, R.id.tv_create_timoney_time, R.id.tv_complete_timoney_time };
			for (int j = 0; j < 3; j++)
				assertEquals(want[i][j], ((TextView) row.findViewById(ids[j])).getText().toString());
		}
	}

	/** Starts the app logged in and opens the wallet from the side menu. */
	static MainActivity wallet(String phone) {
		// The phone is saved before MainActivity starts, so the app opens logged in.
		TestSupport.loggedIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.silder_menu_mymoneywallet).performClick();
		// The wait covers both the fragment type and its view, because tap reads the menu from
		// that view.
		TestSupport.waitFor(() -> main.showFragment instanceof MyMoneyWalletFragement && main.showFragment.getView() != null);
		return main;
	}

	/** Taps a wallet menu row; returns the screen it starts (null for the balance row). */
	static android.content.Intent tap(MainActivity main, int position) {
		ListView menu = (ListView) main.showFragment.getView().findViewById(R.id.lv_show_moneywallet_menu_content);
		// A real row view is passed as the clicked view. As these tests use them, row 0 shows the
		// balance, 1 recharges, 2 withdraws, 3 sets the pay password and 4 shows withdrawal
		// progress.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		// Row 0 only opens a dialog, so there is no started screen to return.
		return position == 0 ? null : next(main);
	}

	static void balance(MainActivity main, String message) {
		// Opens the balance dialog, checks its message and closes it with the positive button.
		tap(main, 0);
		alert(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
