/*
 * Sends one hit stamped with the current time while holding the manager's lock, so history updates
 * don't interleave with other code using that lock. On success the pending history is cleared and
 * saved. On failure the timestamp is appended to the history, which is then saved.
 */
package app.appstatus;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public final class HitReporter implements Runnable {

    public final AppStatusManager manager;

    public HitReporter(AppStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (manager.mLockObj) {
            Long event = new Date().getTime();
            Map<String, String> map = manager.buildHit(event);

            boolean r = manager.sendHit(map);
            if (r) {
                Log.d(AppStatusManager.TAG, "_send1010Hit success");
                manager.mHistoryEvents = null;
                manager.saveHistory();
            } else {
                if (event != null) {
                    if (manager.mHistoryEvents == null) {
                        manager.mHistoryEvents = new ArrayList<Long>();
                    }
                    // keep at most 600 pending events, dropping the oldest
                    if (manager.mHistoryEvents.size() >= 600) {
                        // Index 0 holds the oldest entry because new ones are appended at the end;
                        // with 600 stored, one is removed and one added, so the size stays 600.
                        manager.mHistoryEvents.remove(0);
                    }
                    manager.mHistoryEvents.add(event);
                    manager.saveHistory();
                }
                Log.d(AppStatusManager.TAG, "_send1010Hit failed");
            }
        }
    }
}
