/*
 * Turns the list of bundles reported by the remote service into session state objects, one per
 * bundle and in the same order, and completes the task with that list once the base class has
 * handled the call.
 */
package splitinstall.internal;

import android.os.Bundle;
import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionStatesCallback extends BaseSplitInstallCallback {

    protected SessionStatesCallback() {
        super(null, null);
    }

    public SessionStatesCallback(SplitInstallInternal internal, TaskCompletionSource listener) {
        super(internal, listener);
    }

    @Override
    public final void onModuleNames(ArrayList arrayList) throws RemoteException {
        super.onModuleNames(arrayList);
        // Presized to the input because each bundle yields exactly one entry; an empty input
        // completes the task with an empty list.
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Each element is cast to Bundle, so a non-Bundle element throws ClassCastException
            // and the task is not completed here.
            arrayList2.add(SessionStateParser.fromBundle((Bundle) it.next()));
        }
        this.taskSource.trySetResult(arrayList2);
    }
}
