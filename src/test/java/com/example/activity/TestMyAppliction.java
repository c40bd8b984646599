package com.example.activity;

import com.squareup.picasso.Picasso;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric makes before each test in place of MyAppliction (it takes a class named
 * "Test" + the manifest's name where there is one). It drops Picasso's singleton first, so that the app's
 * own Picasso.with(...) makes a fresh one in each test: Robolectric empties every looper after a test, which
 * can leave an earlier test's Picasso with a batch of loads that is never handed on.
 */
public class TestMyAppliction extends MyAppliction {

	@Override
	public void onCreate() {
		// This must come before super.onCreate(), where the app gets its Picasso. Otherwise it
		// would reuse the previous test's instance.
		ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
		super.onCreate();
	}
}
