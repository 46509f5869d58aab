/*
 * Forwards each pre and post activity lifecycle event to one registered callback object, but only
 * on devices below API level 29 (Q) and only after registerActivityLifecycleCallbacks has supplied
 * a target. A single shared instance is reached through getInstance; callers invoke the matching
 * onActivity method at each stage, and each checks needCapture before delegating, so calls before
 * registration or on newer devices do nothing.
 */
package com.taobao.monitor.impl.trace;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EnhancedActivityLifeCycleManager {

    /**
     * Null until registration; every forwarding method checks it through needCapture, so no call
     * dereferences it while null.
     */
    private com.taobao.monitor.impl.data.m.b callbacks;

    public static EnhancedActivityLifeCycleManager getInstance() {
        return a.a();
    }

    // Lazily initialized singleton holder
    public static class a {
        /**
         * Created once when class a is first initialized, which the JVM does once and
         * thread-safely, so getInstance always returns this same object.
         */
        private static final EnhancedActivityLifeCycleManager a = new EnhancedActivityLifeCycleManager();

        public static EnhancedActivityLifeCycleManager a() {
            return a;
        }
    }

    private boolean needCapture() {
        // Example: on API 28 with callbacks set this is true and events are forwarded; on API 29
        // or higher it is false whatever is registered.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && callbacks != null;
    }

    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (needCapture()) {
            callbacks.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    public void onActivityPostDestroyed(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPostDestroyed(activity);
        }
    }

    public void onActivityPostPaused(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPostPaused(activity);
        }
    }

    public void onActivityPostResumed(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPostResumed(activity);
        }
    }

    public void onActivityPostStarted(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPostStarted(activity);
        }
    }

    public void onActivityPostStopped(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPostStopped(activity);
        }
    }

    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (needCapture()) {
            callbacks.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    public void onActivityPreDestroyed(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPreDestroyed(activity);
        }
    }

    public void onActivityPrePaused(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPrePaused(activity);
        }
    }

    public void onActivityPreResumed(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPreResumed(activity);        }
    }

    public void onActivityPreStarted(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPreStarted(activity);
        }
    }

    public void onActivityPreStopped(@NonNull Activity activity) {
        if (needCapture()) {
            callbacks.onActivityPreStopped(activity);
        }
    }

    public void registerActivityLifecycleCallbacks(com.taobao.monitor.impl.data.m.b callbacks) {
        // Replaces any earlier target rather than adding to it; passing null turns forwarding off
        // again.
        this.callbacks = callbacks;
    }
}
