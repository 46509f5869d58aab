/*
 * Holds a set of listeners and, on the main thread only, calls IL1Iii on each one in HashSet
 * iteration order.
 */
package viewmodel.hilt;

import dagger.hilt.android.lifecycle.u3007Ooo;

import java.util.HashSet;
import java.util.Iterator;

import viewmodel.listener.LifecycleListener;
import viewmodel.listener.ListenerCallback;
import util.thread.ThreadChecker;

public final class MainThreadListeners implements LifecycleListener, ListenerCallback {
    public final HashSet listeners = new HashSet();

    @Override
    public final void notifyListeners() {
        if (!ThreadChecker.isMainThread()) {
            throw new IllegalStateException("Must be called on the Main thread.");
        }
        // A non-u3007Ooo element makes the cast throw, and changing the set during this loop makes
        // the iterator throw ConcurrentModificationException.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((u3007Ooo) it.next()).IL1Iii();
        }
    }
}
