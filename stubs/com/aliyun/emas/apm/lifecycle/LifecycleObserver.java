// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.lifecycle.LifecycleObserver): the app and activity lifecycle events that
// AppLifecycleSubject hands on. Each has an empty default, so an observer overrides only what it needs.
package com.aliyun.emas.apm.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleObserver {
    default void onForeground(Activity activity) {
    }

    default void onBackground(Activity activity) {
    }

    default void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
    }

    default void onActivityPreStarted(Activity activity) {
    }

    default void onActivityStarted(Activity activity) {
    }

    default void onActivityPostStarted(Activity activity) {
    }

    default void onActivityPreResumed(Activity activity) {
    }

    default void onActivityResumed(Activity activity) {
    }

    default void onActivityPostResumed(Activity activity) {
    }

    default void onActivityPrePaused(Activity activity) {
    }

    default void onActivityPaused(Activity activity) {
    }

    default void onActivityPostPaused(Activity activity) {
    }

    default void onActivityPreStopped(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }

    default void onActivityPostStopped(Activity activity) {
    }

    default void onActivityPreDestroyed(Activity activity) {
    }

    default void onActivityDestroyed(Activity activity) {
    }

    default void onActivityPostDestroyed(Activity activity) {
    }

    default void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
    }
}
