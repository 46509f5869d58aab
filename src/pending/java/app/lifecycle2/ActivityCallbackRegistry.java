/*
 * Keeps one shared registry of lifecycle listeners plus two public activity counters, created by
 * the holder class on first use. addCallback makes sure the listener list is only changed on the
 * main thread, running the add at once there or posting it otherwise. The counters are plain ints
 * with no locking, and nothing here changes them.
 */
package app.lifecycle2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Registry of activity lifecycle listeners and activity counters.
 */
public final class ActivityCallbackRegistry {
    public final ArrayList<ActivityLifecycleListener> callbacks = new ArrayList<>();
    public int activeCount = 0;
    public int totalCount = 0;

    public static ActivityCallbackRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Throws IllegalStateException, without a message, when called from any thread other than the
     * main looper's.
     */
    public static void assertMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException();
        }
    }

    public int getActiveActivityCount() {
        return activeCount;
    }

    public int getTotalActivityCount() {
        return totalCount;
    }

    public final void addCallback(final ActivityLifecycleListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                callbacks.add(listener);
            }
        };
        // The list is only modified on the main thread.
        boolean isDeliveryThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isDeliveryThread) {
            runnable.run();
        } else {
            // A posted add happens later, so events dispatched before the runnable runs do not
            // reach this listener.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static final class InstanceHolder {
        public static final ActivityCallbackRegistry INSTANCE = new ActivityCallbackRegistry();
    }

}
