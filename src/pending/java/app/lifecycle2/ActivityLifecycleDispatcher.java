/*
 * Forwards every Application activity lifecycle callback to each listener in the callbacks list of
 * the registry returned by u3007u3007088u3007OO.I丨L(), which is looked up again on each event. The
 * start and stop callbacks also keep counts. They change the registry's activeCount and totalCount
 * before notifying listeners. They also track their own startedCount, raising onForeground when
 * the first started activity appears and onBackground when the last one stops. Listeners run in
 * list order on the main thread, where the platform delivers these callbacks.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.camera.camera2.internal.u3007u3007088u3007OO;

/**
 * Dispatches callbacks from the {@link Application} to the listeners of the {@link ActivityCallbackRegistry}.
 */
public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently between onActivityStarted and onActivityStopped as seen by
     * this dispatcher, and only its moves between 0 and 1 raise events. Example: A starts (0 to 1,
     * onForeground), B starts (1 to 2), A stops (2 to 1), B stops (1 to 0, onBackground).
     */
    public int startedCount = 0;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The for-each loop walks the live ArrayList, so a listener must not add or remove
        // listeners while being called. addCallback on the main thread adds at once, and the
        // iterator would then throw ConcurrentModificationException.
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPaused(activity);
        }
    }

    /**
     * The platform only delivers the Pre and Post callbacks on API 29 and later. On older releases
     * these methods are never called, and listeners get only the plain events.
     */
    @Override
    public final void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityPostDestroyed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostDestroyed(activity);
        }
    }

    @Override
    public final void onActivityPostPaused(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostPaused(activity);
        }
    }

    @Override
    public final void onActivityPostResumed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostResumed(activity);
        }
    }

    @Override
    public final void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostSaveInstanceState(activity, outState);
        }
    }

    @Override
    public final void onActivityPostStarted(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostStarted(activity);
        }
    }

    @Override
    public final void onActivityPostStopped(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPostStopped(activity);
        }
    }

    @Override
    public final void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    @Override
    public final void onActivityPreDestroyed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreDestroyed(activity);
        }
    }

    @Override
    public final void onActivityPrePaused(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPrePaused(activity);
        }
    }

    @Override
    public final void onActivityPreResumed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreResumed(activity);
        }
    }

    @Override
    public final void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreSaveInstanceState(activity, outState);
        }
    }

    @Override
    public final void onActivityPreStarted(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreStarted(activity);
        }
    }

    @Override
    public final void onActivityPreStopped(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityPreStopped(activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Both counters rise before any listener runs, so onActivityStarted listeners already see
        // this activity counted. totalCount is never lowered here, so it counts every start so far
        // rather than live activities.
        ActivityCallbackRegistry registry = u3007u3007088u3007OO.I丨L();
        registry.activeCount++;
        registry.totalCount++;
        for (ActivityLifecycleListener listener : registry.callbacks) {
            listener.onActivityStarted(activity);
        }
        // Checked before the increment, so onForeground fires once, for the first start, and only
        // after that activity's onActivityStarted listeners have run.
        if (startedCount == 0) {
            for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
                listener.onForeground(activity);
            }
        }
        startedCount++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityCallbackRegistry registry = u3007u3007088u3007OO.I丨L();
        // Lowered before listeners run, so onActivityStopped listeners already see the reduced
        // count.
        registry.activeCount--;

        for (ActivityLifecycleListener listener : registry.callbacks) {
            listener.onActivityStopped(activity);
        }

        // The decrement comes before the zero test, so onBackground fires after the stop listeners
        // of the last started activity. A stop with no matching start takes the count below zero
        // and raises no background event.
        startedCount--;
        if (startedCount == 0) {
            for (ActivityLifecycleListener listener : u3007u3007088u3007OO.I丨L().callbacks) {
                listener.onBackground(activity);
            }
        }
    }
}
