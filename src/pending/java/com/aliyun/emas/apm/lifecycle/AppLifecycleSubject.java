/*
 * Keeps one process-wide record of activity lifecycle state and fans each lifecycle callback out
 * to every registered LifecycleObserver in registration order. A few dispatch methods also update
 * shared state around the fan-out: the background flag, the started counters, the tracked activity
 * list and the resumed activity. addObserver and removeObserver route their work through the main
 * thread, while the static attach and detach helpers act at once on the calling thread. Tracked
 * activities are held weakly so they stay collectable, and exitApp uses that list to finish what
 * is left before ending the process.
 */
package com.aliyun.emas.apm.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.imagecapture.Ou30070O8Oo;
import androidx.camera.core.imagecapture.Ou30078O08OOo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleSubject {

    /**
     * The instance is created when this holder class is initialized, which the JVM does once, on
     * the first call to get().
     */
    public abstract static class InstanceHolder {
        private final static AppLifecycleSubject instance = new AppLifecycleSubject();

        public static AppLifecycleSubject get() {
            return instance;
        }
    }

    /**
     * 是否处于后台
     */
    private boolean background = true;
    /**
     * 弱引用方式持有所有 Activity 引用
     */
    private final List activityRefs = new ArrayList<>();
    /**
     * Set only by markLifecycleAttached and never cleared in this class; hasAttachLifecycle reads
     * it.
     */
    private boolean lifecycleAttached = false;
    /**
     * Observers are added and removed on the main thread via runOnMainThread, and dispatch
     * iterates a snapshot of this list, so an observer may add or remove itself synchronously
     * during dispatch.
     */
    private final List observers = new CopyOnWriteArrayList();
    /**
     * Counts activities between started and stopped: starting A and B and then stopping A leaves
     * 1.
     */
    private int activeActivityCount = 0;
    /**
     * Only ever incremented, on each start: starting A, starting B, stopping A and starting A
     * again gives 3 here while the active count is 2.
     */
    private int totalActivityCount = 0;
    /**
     * 当前处于 Resumed 状态的 Activity
     */
    private volatile WeakReference currentActivityRef;

    @NonNull
    public static AppLifecycleSubject getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Private, so outside code cannot construct another instance with new.
     */
    private AppLifecycleSubject() {

    }

    private void addObserverInternal(LifecycleObserver observer) {
        observers.add(observer);
    }

    public void markLifecycleAttached() {
        lifecycleAttached = true;
    }

    /**
     * Uses the iterator's own remove so entries can be dropped mid-scan; every matching entry
     * goes, so an activity tracked twice is removed in one call.
     */
    public void removeActivityRef(Activity activity) {
        Iterator iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference ref = (WeakReference)iterator.next();
            Activity storeActivity = (Activity)ref.get();
            // 存储 null 说明 Activity 已被回收
            // 遍历时发现了已回收或这次要移除的 Activity，那么顺带连同需要移除的一起移除掉
            if (storeActivity == null || storeActivity == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Walks the list from newest to oldest and finishes each live activity that is not already
     * finishing or destroyed. It then clears the list, kills its own process and also calls
     * System.exit(0).
     */
    public void exitApp() {
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference ref = (WeakReference)activityRefs.get(i);
            Activity activity = (Activity)ref.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
        activityRefs.clear();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Appends without checking for duplicates, and keeps only a weak reference, so tracking does
     * not stop the activity from being collected.
     */
    public void trackActivity(Activity activity) {
        activityRefs.add(new WeakReference(activity));
    }

    /**
     * Adds to the list at once on the calling thread, without the main-thread hop that addObserver
     * makes.
     */
    public static void attachObserver(AppLifecycleSubject instance, LifecycleObserver observer) {
        instance.addObserverInternal(observer);
    }

    /**
     * On the main thread the task runs inline. Otherwise it is posted to the main looper, so the
     * call returns before the task runs, and the task waits behind messages already queued.
     */
    private void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * The observer is not added here directly: it is wrapped in a runnable given to
     * runOnMainThread. Called from a background thread, whatever that runnable does happens only
     * later, on the main thread.
     */
    public void addObserver(@NonNull LifecycleObserver observer) {
        LifecycleObserver finalObserver = observer;
        this.runOnMainThread(new Ou30078O08OOo(1, this, finalObserver));
    }

    public void removeObserver(@NonNull LifecycleObserver observer) {
        LifecycleObserver finalObserver = observer;
        this.runOnMainThread(new Ou30070O8Oo(1, this, finalObserver));
    }

    private void removeObserverInternal(LifecycleObserver observer) {
        observers.remove(observer);
    }

    /**
     * Removes at once on the calling thread; CopyOnWriteArrayList.remove takes only the first
     * entry equal to the observer.
     */
    public static void detachObserver(AppLifecycleSubject instance, LifecycleObserver observer) {
        instance.removeObserverInternal(observer);
    }

    /**
     * Starts as true, so this reports background until the first dispatchForeground. After that it
     * follows the latest foreground or background dispatch, not the counters.
     */
    public boolean isBackground() {
        return background;
    }

    public int getTotalActivityCount() {
        return totalActivityCount;
    }

    public int getActiveActivityCount() {
        return activeActivityCount;
    }

    /**
     * Returns null both when no activity is stored and when the weakly held activity has already
     * been collected.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            return (Activity)currentActivityRef.get();
        }
        return null;
    }

    /**
     * Compares the current thread with the main looper's thread, so any thread can call it,
     * including one without a Looper.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public boolean hasAttachLifecycle() {
        return lifecycleAttached;
    }

    // 各状态下的分发在这里
    public void dispatchForeground(Activity activity) {
        // The flag flips before observers run, so an observer calling isBackground inside
        // onForeground already sees false; dispatchBackground sets it the same way.
        background = false;
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onForeground(activity);
        }
    }

    public void dispatchBackground(Activity activity) {
        background = true;
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onBackground(activity);
        }
    }

    /**
     * This hook and every other Pre and Post hook change no shared state; they only notify
     * observers in registration order.
     */
    public void dispatchActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    public void dispatchActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    /**
     * The activity is tracked before observers are told, so inside onActivityCreated it is already
     * among the activities exitApp would finish.
     */
    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 在 onCreate 时分发新的 Activity
        trackActivity(activity);
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void dispatchActivityPreStarted(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreStarted(activity);
        }
    }

    public void dispatchActivityPostStarted(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostStarted(activity);
        }
    }

    /**
     * Both counters change before observers run, so onActivityStarted sees counts that include
     * this activity; a first start after every activity stopped takes the active count from 0 to
     * 1.
     */
    public void dispatchActivityStarted(Activity activity) {
        activeActivityCount = activeActivityCount + 1;
        totalActivityCount = totalActivityCount + 1;
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityStarted(activity);
        }
    }

    public void dispatchActivityPreResumed(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreResumed(activity);
        }
    }

    public void dispatchActivityPostResumed(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostResumed(activity);
        }
    }

    /**
     * The new reference replaces any earlier one before notifying, so getCurrentActivity inside
     * onActivityResumed already returns this activity.
     */
    public void dispatchActivityResumed(Activity activity) {
        currentActivityRef = new WeakReference(activity);
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityResumed(activity);
        }
    }

    public void dispatchActivityPrePaused(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPrePaused(activity);
        }
    }

    public void dispatchActivityPostPaused(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostPaused(activity);
        }
    }

    public void dispatchActivityPaused(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPaused(activity);
        }
        // Cleared only after observers ran, so they still see the activity during
        // onActivityPaused. It is cleared only if it is this same activity: if B was resumed
        // before A's pause arrives, B stays current.
        if (currentActivityRef != null && currentActivityRef.get() == activity) {
            currentActivityRef = null;
        }
    }

    public void dispatchActivityPreStopped(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreStopped(activity);
        }
    }

    public void dispatchActivityPostStopped(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostStopped(activity);
        }
    }

    public void dispatchActivityStopped(Activity activity) {
        // Decremented before observers run, so onActivityStopped sees the count without this
        // activity; a drop from 1 to 0 means no activity is started.
        activeActivityCount = activeActivityCount - 1;
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityStopped(activity);
        }
    }

    public void dispatchActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreSaveInstanceState(activity, outState);
        }
    }

    /**
     * The same outState Bundle goes to each observer in turn, so what one observer writes is
     * visible to the next.
     */
    public void dispatchActivitySaveInstanceState(Activity activity, Bundle outState) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void dispatchActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostSaveInstanceState(activity, outState);
        }
    }

    public void dispatchActivityPreDestroyed(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPreDestroyed(activity);
        }
    }

    public void dispatchActivityDestroyed(Activity activity) {
        // The reference is dropped before observers are told, so during onActivityDestroyed
        // exitApp would no longer finish this activity; collected entries are pruned in the same
        // pass.
        removeActivityRef(activity);
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityDestroyed(activity);
        }
    }

    public void dispatchActivityPostDestroyed(Activity activity) {
        Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            LifecycleObserver observer = (LifecycleObserver)iterator.next();
            observer.onActivityPostDestroyed(activity);
        }
    }
}
