/*
 * Fans one session state out to every registered SplitInstallStateListener while holding this
 * object's lock.
 */
package app.split.ingest;

import androidx.annotation.GuardedBy;

import java.util.HashSet;
import java.util.Iterator;

import app.split.install.SplitInstallSessionState;
import app.split.listener.SplitInstallStateListener;

public final class StateUpdateDispatcher {

    @GuardedBy("this")
    public final HashSet observers = new HashSet();

    /**
     * Listeners are called in HashSet order, which is unspecified. A listener that adds or removes
     * observers during this call on the same thread would break the iteration.
     */
    public final synchronized void dispatchStateUpdate(SplitInstallSessionState sessionState) {
        Iterator it = this.observers.iterator();
        while (it.hasNext()) {
            ((SplitInstallStateListener) it.next()).onStateUpdate(sessionState);
        }
    }
}
