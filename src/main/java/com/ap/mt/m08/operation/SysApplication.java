package com.ap.mt.m08.operation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The M08 screens now open: each registers in BaseActivity.onCreate and leaves in onDestroy. */
public class SysApplication {
	private static final List<Activity> activities = new ArrayList<>();

	/** Also fills the model's names, which every screen reads after it has registered. */
	public static void addActivity(Activity activity) {
		activities.add(activity);
		DataOptUtil.LoadMacModeNames(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open screen. */
	public static void exitApp() {
		for (Activity activity : new ArrayList<>(activities)) activity.finish();
		activities.clear();
	}
}
