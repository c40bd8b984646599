/*
 * Keeps a static list of live activities. BaseActivity adds to it and removes from it, so
 * finishAll can close every open screen at once.
 */
package com.example.myutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器, 用于一次关闭所有活动
 */
public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// The loop runs over a copy because finishing can lead to removeActivity changing the
		// list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
