/*
 * A lazily created, unsynchronized singleton that holds strong references in a stack; callers add
 * activities, and appExit is the only place they are released.
 */
package com.gh.sdk.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities handed to the SDK so they can all be closed on exit.
 */
public class ActManager {
    private static ActManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static ActManager getAppManager() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked, so an activity added twice is kept twice, and activities
        // already finished stay until appExit.
        activityStack.add(activity);
    }

    /**
     * Finishes every kept activity.
     */
    public void appExit() {
        for (Activity activity : activityStack) {
            // Activities already finishing are skipped, so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
