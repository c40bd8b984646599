package com.example.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backservice.BackService;

/** Starts the back-end replacement once and points ServerAddr at it; waits on the main looper. */
public final class TestSupport {

	/**
	 * Started once per JVM and never stopped. All test classes share it.
	 */
	private static BackService server;

	private TestSupport() {
	}

	/** The running back end; call before any class reads ServerAddr. */
	public static synchronized BackService backend() {
		if (server == null) {
			// Port 0 lets the system pick any free port.
			server = BackService.start(0);
			// ServerAddr reads this property, so it must be set before that class is first used.
			System.setProperty("backservice.rooturl", server.rootUrl());
		}
		return server;
	}

	/**
	 * The first number handed out is 13800000001: 11 digits starting with 1. Numbers are unique
	 * within one run only.
	 */
	private static final AtomicLong PHONES = new AtomicLong(13800000000L);

	/** A phone number no other test has used. */
	public static String newPhone() {
		return String.valueOf(PHONES.incrementAndGet());
	}

	/** POSTs form fields (name, value, ...) to a back-end path, as a try would; returns its answer. */
	public static JSONObject post(String path, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Fields come as name/value pairs. An odd count throws, and that surfaces as an
			// AssertionError.
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(backend().rootUrl() + path).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				// A non-2xx answer makes getInputStream throw, so a server error fails the test
				// here.
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers an account through the back end (phone, SMS code, password). */
	public static String newUser(String pwd) {
		String phone = newPhone();
		post("register/validphone", "pNum", phone);
		// The SMS code is only there after validphone, so the two posts must stay in this order.
		post("register/register", "pNum", phone, "vCode", backend().lastSmsCode(phone), "pwd", pwd);
		return phone;
	}

	/** Leaves the app logged in as this phone, as LoginActivity does on success. */
	public static void loggedIn(String phone) {
		// commit() writes synchronously, so an activity built right after sees the phone.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putString("PhoneNumber", phone).commit();
	}

	/**
	 * Idles the main looper until the condition holds, at most ten seconds. The app's clock moves on as real
	 * time does, so timed messages come due, such as the delayed batch with which Picasso's dispatcher hands
	 * on its finished loads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each pass moves the looper clock 20 ms. The sleep below keeps real time in step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition first met on the last pass still
			// succeeds.
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
