/*
 * Creates one Volley request queue when the app process starts and exposes it statically through
 * getHttpQueues, so it exists before any activity runs.
 */
package com.example.activity;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口, 持有全局唯一的 Volley 请求队列
 */
public class MyAppliction extends Application {

	public static RequestQueue queues;

	@Override
	public void onCreate() {
		super.onCreate();
		queues = Volley.newRequestQueue(getApplicationContext());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}
}
