/*
 * Loads the saved list of pending event timestamps from an app-private file and stores it on the
 * manager. It then queues a HitReporter to send the current hit. The file must hold a serialized
 * Long array, and any open, read or cast failure is logged and leaves the history null. The
 * reporter is queued whether or not loading worked, so it runs only after the history field has
 * been set.
 */
package app.appstatus;

import android.util.Log;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HistoryLoader implements Runnable {

    public final AppStatusManager manager;


    public HistoryLoader(AppStatusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        List<Long> events = null;

        try {
            FileInputStream fis = manager.mApplication.openFileInput("aliha-appstatus1010.adt");
            // available() counts the bytes readable without blocking, so the 40960 limit is
            // measured in bytes.
            int available = fis.available();
            // empty or oversized history files are skipped
            if (available != 0 && available <= 40960) {
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(fis);
                    Long[] o = (Long[]) ois.readObject();
                    // A null or zero-length array leaves events null rather than an empty list.
                    if (o != null && o.length > 0) {
                        events = new ArrayList<Long>();
                        events.addAll(Arrays.asList(o));
                    }
                } catch (Throwable e) {
                    Log.w(AppStatusManager.TAG, e.getMessage());
                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (Exception e) {
                            Log.w(AppStatusManager.TAG, e.getMessage());
                        }
                    }
                }
            }

        } catch (Throwable e) {
            Log.w(AppStatusManager.TAG, e.getMessage());
        }
        // Assigned even when loading failed, which replaces any earlier history with null.
        manager.mHistoryEvents = events;
        manager.asyncTaskThread.execute(new HitReporter(manager));
    }
}
