/*
 * Drives the login, guest, registration, password-recovery and main-screen flows through
 * Robolectric activities, using TestSupport helpers for users and login state. Each step builds a
 * screen with setup. The intent that screen starts is read back with next and used to build the
 * following screen. Results that arrive later are polled with TestSupport.waitFor, either for a
 * toast text or a started activity. Checks made right after a click read the latest toast
 * directly.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Blocks until the most recent toast has exactly this text. This suits messages that do not
	 * appear right after the click.
	 */
	static void toast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the screen the activity starts next and checks its class. */
	static Intent next(Activity a, Class<?> screen) {
		// A one-element array lets the polling lambda keep the intent it finds, since a lambda
		// cannot assign a local variable. The started screen's class name must then match.
		Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * setup takes the activity through create, start and resume to a visible state.
	 */
	static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.et_account, phone);
		type(login, R.id.et_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = TestSupport.newUser("secret1");
		TestSupport.loggedIn("");
		LoginActivity login = start();
		// The first click on the agreement toggle makes login refuse with the agreement toast. The
		// second click restores it, so the empty account is reported next.
		login.findViewById(R.id.iv_ischecked).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请先同意本软件协议后再后续操作", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.iv_ischecked).performClick();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_account, phone);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, phone, "wrong");
		// The wrong-password message is awaited rather than asserted at once, unlike the local
		// checks above.
		toast("密码错误(112)");
		logIn(login, phone, "secret1");
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());

		// After a successful login, a newly started login screen opens MainActivity by itself and
		// finishes.
		LoginActivity again = start();
		next(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void guestIsAskedToLogInByEveryMenuEntry() {
		TestSupport.loggedIn("");
		LoginActivity login = start();
		login.findViewById(R.id.btn_youke_login).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login, MainActivity.class)).setup().get();
		int[] entries = { R.id.civ_head_img, R.id.silder_menu_Map, R.id.silder_menu_I_Center, R.id.silder_menu_send_car_pos,
				R.id.silder_menu_look_car_pos, R.id.silder_menu_mymoneywallet, R.id.silder_menu_my_dingdan,
				R.id.silder_menu_setting };
		for (int id : entries) {
			main.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请先登录后再进行相关操作", shadowOf(dialog).getMessage().toString());
			// Settings, the last entry, gets the positive button and every other entry the
			// negative one. After the loop, main must have started LoginActivity and be finishing.
			dialog.getButton(id == R.id.silder_menu_setting ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
					.performClick();
		}
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerThenRecoverThePassword() {
		String phone = TestSupport.newPhone();
		TestSupport.loggedIn("");
		LoginActivity login = start();
		login.findViewById(R.id.btn_register).performClick();
		RegisterPhoneActivity regPhone = Robolectric.buildActivity(RegisterPhoneActivity.class,
				next(login, RegisterPhoneActivity.class)).setup().get();
		// A 10-digit number is rejected with the format toast.
		type(regPhone, R.id.et_phone_num, "2380000000");
		regPhone.findViewById(R.id.btn_registerphonenum_next).performClick();
		assertEquals("手机号格式不正确请重新输入", ShadowToast.getTextOfLatestToast());
		type(regPhone, R.id.et_phone_num, phone);
		regPhone.findViewById(R.id.btn_registerphonenum_next).performClick();
		RegisterPwdActivity regPwd = Robolectric.buildActivity(RegisterPwdActivity.class,
				next(regPhone, RegisterPwdActivity.class)).setup().get();
		// The SMS code is taken from the back end's record for this phone.
		type(regPwd, R.id.et_checkcode, TestSupport.backend().lastSmsCode(phone));
		type(regPwd, R.id.et_pwd_num, "first1");
		regPwd.findViewById(R.id.btn_registerpwd_ok).performClick();
		toast("注册成功");
		assertTrue(regPwd.isFinishing());
		// After registration finishes, the original login screen still logs in with the new
		// password.
		logIn(login, phone, "first1");
		next(login, MainActivity.class);

		TestSupport.loggedIn("");
		login = start();
		login.findViewById(R.id.btn_lookbackPwd).performClick();
		LookBackPwdActivity back = Robolectric.buildActivity(LookBackPwdActivity.class,
				next(login, LookBackPwdActivity.class)).setup().get();
		type(back, R.id.et_phone_num, phone);
		back.findViewById(R.id.btn_getcheckcode).performClick();
		// Waits until a code is recorded for the phone before typing it.
		TestSupport.waitFor(() -> TestSupport.backend().lastSmsCode(phone) != null);
		type(back, R.id.et_checkedcode_num, TestSupport.backend().lastSmsCode(phone));
		type(back, R.id.et_pwd, "second2");
		back.findViewById(R.id.btn_lookback_pwd_ok).performClick();
		toast("成功修改密码");
		assertTrue(back.isFinishing());
		// The old password now fails and the new one logs in.
		logIn(login, phone, "first1");
		toast("密码错误(112)");
		logIn(login, phone, "second2");
		next(login, MainActivity.class);
	}

	@Test
	public void mainScreenMenuAndBackTwice() {
		String phone = TestSupport.newUser("pw");
		TestSupport.loggedIn(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(start(), MainActivity.class)).setup().get();
		TextView nickname = main.findViewById(R.id.tv_user_nickname);
		// The nickname masks the middle of the phone, so 13812345678 becomes 138*****678.
		String masked = phone.substring(0, 3) + "*****" + phone.substring(8);
		TestSupport.waitFor(() -> masked.equals(nickname.getText().toString()));
		assertNotNull(((ImageView) main.findViewById(R.id.civ_head_img)).getDrawable());

		int[] entries = { R.id.silder_menu_I_Center, R.id.silder_menu_send_car_pos, R.id.silder_menu_look_car_pos,
				R.id.silder_menu_mymoneywallet, R.id.silder_menu_my_dingdan, R.id.silder_menu_setting, R.id.silder_menu_Map };
		Class<?>[] pages = { ICenterFragement.class, SendCarPosFragementPass.class, LookCarPosFragement.class,
				MyMoneyWalletFragement.class, MyDingDanFragementBoke.class, SettingFragement.class, MainMapFragement.class };
		// entries and pages are parallel arrays: each click must make the matching fragment class
		// visible as showFragment.
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			TestSupport.waitFor(() -> main.showFragment.isVisible());
			assertEquals(pages[i], main.showFragment.getClass());
		}
		// The first back press only shows the exit toast, and a second one finishes the activity.
		main.onBackPressed();
		assertEquals("再按返回键退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
