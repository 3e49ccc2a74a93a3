/*
 * Keeps one process-wide stack of activities: they are pushed and removed one at a time, and the
 * most recently pushed one is read as current. A second stack is created on its first add and can
 * be finished as a group, and then emptied.
 */
package com.valvoria.uya.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStackUtil {

	private static ActivityStackUtil instance;
	private Stack<Activity> activityStack = new Stack<Activity>();
	private Stack<Activity> mactivityStack;

	private ActivityStackUtil() {
	}

	public static ActivityStackUtil getInstance() {
		if (instance == null) {
			instance = new ActivityStackUtil();
		}
		return instance;
	}

	public void popActivity(Activity activity) {

		if (activity != null) {
			activityStack.remove(activity);
		}

	}

	/**
	 * 移除对应的Activity
	 */
	public void removeActivity(Activity activity){
		if (activity != null) {
			boolean r = activityStack.remove(activity);
			Log.d("移除",r+"");
		}
	}
	/**
	 * Returns the last pushed activity, or null when the stack is empty.
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (activityStack.size() > 0) {
			activity = activityStack.lastElement();
		}
		return activity;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void AddFriendActivity(Activity activity){
		if (mactivityStack == null){
			mactivityStack= new Stack<Activity>();
		}
		mactivityStack.add(activity);
	}
	/**
	 * Finishes every tracked activity but leaves them in the stack, whereas KillActivity also
	 * clears it.
	 */
	public void popAllActivity() {
		for (Activity actv : activityStack) {
			actv.finish();
		}
	}
	public void killFriendActivity() {
		if (mactivityStack!=null){
			for (Activity actv : mactivityStack) {
				actv.finish();
			}
			mactivityStack.clear();
		}
	}

	public void KillActivity() {
		for (Activity actv : activityStack) {
			actv.finish();
		}
		activityStack.clear();
	}
}
