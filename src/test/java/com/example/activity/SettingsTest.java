/*
 * Walks each of the six rows of the settings page in order, checking the screen each row starts
 * and what that screen does. Rows 0 to 2 open fixed pages, and row 3's phone text starts a dial
 * intent. Row 4 submits feedback, which is then read back from the back end's stored list. Row 5
 * logs out to LoginActivity. The helpers next, toast and type come from AccountTest.
 */
package com.example.activity;

import static com.example.activity.AccountTest.next;
import static com.example.activity.AccountTest.toast;
import static com.example.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.aaageizistopcar.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backservice.BackService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	/**
	 * Reads a TextView's current text by id. The cast fails if the id names a view of another
	 * type.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsRowsOpenTheirPages() throws Exception {
		String phone = TestSupport.newUser("pw");
		TestSupport.loggedIn(phone);
		// With a phone saved, LoginActivity forwards to MainActivity, and next takes that started
		// intent so the main screen is built from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class)).setup().get();
		main.findViewById(R.id.silder_menu_setting).performClick();
		// The settings fragment appears only after the click has gone through the looper, so the
		// test waits rather than checking at once.
		TestSupport.waitFor(() -> main.fragment_setting != null && main.fragment_setting.isVisible());
		ListView rows = main.fragment_setting.getView().findViewById(R.id.lv_show_setting_content);
		assertEquals(6, rows.getAdapter().getCount());

		// performItemClick with a null view relies only on position and id. Each row's started
		// screen is taken from main with next before the following row is clicked.
		rows.performItemClick(null, 0, 0);
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next(main, UserGuideActivity.class)).setup().get();
		assertTrue(text(guide, R.id.tv_userguide).contains("用户注册与登录"));
		rows.performItemClick(null, 1, 1);
		AboutXiaozhaActivity about = Robolectric.buildActivity(AboutXiaozhaActivity.class, next(main, AboutXiaozhaActivity.class)).setup().get();
		assertEquals("版本号: 1", text(about, R.id.tv_software_varsion));
		rows.performItemClick(null, 2, 2);
		SoftProtocalActivity agreement = Robolectric.buildActivity(SoftProtocalActivity.class, next(main, SoftProtocalActivity.class)).setup().get();
		assertTrue(text(agreement, R.id.tv_protocal_text).startsWith("小喳停车用户协议"));
		rows.performItemClick(null, 3, 3);
		KehuServiceActivity service = Robolectric.buildActivity(KehuServiceActivity.class, next(main, KehuServiceActivity.class)).setup().get();
		service.findViewById(R.id.tv_zixunPhoneNum).performClick();
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent's data must be tel: followed by exactly the number shown on screen.
		assertEquals("tel:" + text(service, R.id.tv_zixunPhoneNum), dial.getDataString());

		rows.performItemClick(null, 4, 4);
		WriteFankuiActivity feedback = Robolectric.buildActivity(WriteFankuiActivity.class, next(main, WriteFankuiActivity.class)).setup().get();
		// An empty submit is refused on the device with a toast and sends nothing.
		feedback.findViewById(R.id.btn_commit_pinglun).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_pinglun_content, "地图上的车位太少");
		feedback.findViewById(R.id.btn_commit_pinglun).performClick();
		toast("反馈提交成功");
		assertTrue(feedback.isFinishing());
		// The back end keeps feedback in a private field named feedback, which reflection reads.
		// The newest entry is the last one, holding the phone and then the text.
		Field stored = BackService.class.getDeclaredField("feedback");
		stored.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<String[]> all = (List<String[]>) stored.get(TestSupport.backend());
		String[] last = all.get(all.size() - 1);
		assertEquals(phone, last[0]);
		assertEquals("地图上的车位太少", last[1]);

		rows.performItemClick(null, 5, 5);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		// After logging out, the saved phone reads back as an empty string.
		assertEquals("", main.readSharePreference("PhoneNumber"));
	}
}
