/*
 * Tracks open activities in a stack. popActivity only removes an entry, while popAllActivity
 * finishes every tracked activity and then empties the stack.
 */
package com.yk.zph;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的 Activity
 */
public class CustomActivityManager {

	private Stack<Activity> activityStack = new Stack<Activity>();

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 只移出栈，不再 finish（由 finish() 调用）
	 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有 Activity
	 */
	public void popAllActivity() {
		// The loop iterates over a copy so that removals from the stack while finishing cannot
		// break it.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
