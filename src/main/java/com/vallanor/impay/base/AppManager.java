/*
 * A lazily created singleton that keeps activities on a stack. Callers register with addActivity;
 * finishActivity removes an activity from the stack and finishes it.
 */
package com.vallanor.impay.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// If the same activity was added twice, only its first entry is removed.
			activityStack.remove(activity);
			// Skips finish() when the activity is already finishing, so it is not finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
