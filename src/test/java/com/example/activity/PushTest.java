/*
 * Drives a push message end to end under Robolectric. A logged-in start is expected to register
 * the user's phone as the push alias. A broadcast of a received message then becomes a system
 * notification, and tapping that notification reopens MainActivity on the page for approved
 * spaces. The back end is started once for the class before anything reads its address.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	@Test
	public void pushBecomesANotificationThatOpensMySpaces() {
		String phone = TestSupport.newUser("pw123456");
		TestSupport.loggedIn(phone);
		// With a phone already saved, LoginActivity forwards to MainActivity. The alias is checked
		// only after MainActivity has been set up from that forwarded intent.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		assertEquals(phone, JPushInterface.lastAlias);

		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, "车位审核")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"code\":\"100\",\"result\":\"您的车位已通过审核\",\"id\":\"7\"}"));
		// The broadcast is handled on the main looper, so the looper must be idled before the
		// notification exists.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 1. Its title is a fixed one rather than the push
		// title, and its text is the result field of the message JSON.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("通知", shadowOf(notification).getContentTitle().toString());
		assertEquals("您的车位已通过审核", shadowOf(notification).getContentText().toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		// The test waits until the approved-spaces page is shown. The id from the message JSON
		// travels in the saved intent, and opening it clears every notification.
		TestSupport.waitFor(() -> main.showFragment instanceof SendCarPosFragementPass);
		assertEquals("7", tap.getStringExtra("id"));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
