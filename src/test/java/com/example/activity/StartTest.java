/*
 * Checks that the guest button on the login screen opens MainActivity and closes the login screen.
 * The main screen must then show the map fragment and its map view.
 */
package com.example.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.aaageizistopcar.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() {
		TestSupport.backend();
	}

	@Test
	public void guestReachesTheMapHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_youke_login).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// showFragment is set only once the fragment is shown through the looper, so the test
		// waits for it before checking its type.
		TestSupport.waitFor(() -> main.showFragment != null);
		assertTrue(main.showFragment instanceof MainMapFragement);
		assertNotNull(main.findViewById(R.id.id_bmapView));
	}
}
