/*
 * Holds one shared public stack of activities; nothing here fills it.
 */
package com.android.basiclib.utils;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {
    public static Stack<Activity> activityStack;
}
