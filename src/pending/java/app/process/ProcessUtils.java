/*
 * Finds and caches the current process name, first by reading the kernel's cmdline entry for this
 * pid and, if that yields nothing, by searching the ActivityManager's running-process list for the
 * same pid. The answer is kept in a public static field, so later calls return it without
 * repeating either lookup.
 */
package app.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.camera.camera2.internal.Ou3007OOO;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import app.globals.AppGlobals;

import app.monitor.procedure.ProcedureManager;

public final class ProcessUtils {
    public static String cachedProcessName = null;

    public static String getCurrProcessName() {
        ProcedureManager procedureManager = AppGlobals.PROCEDURE_MANAGER;
        Context application = AppGlobals.ContextHolder.holder.context;
        // TextUtils.isEmpty treats null and "" alike, so a lookup that produced nothing is retried
        // on the next call.
        if (TextUtils.isEmpty(cachedProcessName)) {
            String cmdlineName = null;

            String currentProcName;
            FileInputStream fnullcmdline = null;
            try {
                fnullcmdline = new FileInputStream(Ou3007OOO.ILil("/proc/", Process.myPid(), "/cmdline"));
                byte[] procBuf = new byte[1024];
                // A single read fills at most 1024 bytes; the trim below also strips trailing NUL
                // bytes, since trim drops characters at or below U+0020.
                int bufLen = fnullcmdline.read(procBuf);
                if (bufLen > 0) {
                    cmdlineName = new String(procBuf, 0, bufLen).trim();
                }
            } catch (Exception e) {
            } finally {
                try {
                    // Read failures are swallowed above, leaving cmdlineName null so the
                    // ActivityManager fallback runs.
                    if (fnullcmdline != null) {
                        fnullcmdline.close();
                    }
                } catch (Exception e) {
                }
            }

            /* ACTIVITY MANAGER FALLBACK */
            if (TextUtils.isEmpty(cmdlineName) && application != null) {
                if (cachedProcessName != null)
                    currentProcName = cachedProcessName;
                else {
                    int currentProcID = Process.myPid();
                    ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                    currentProcName = null;
                    if (manager != null) {
                        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                        Iterator<ActivityManager.RunningAppProcessInfo> it_processes = null;
                        if (processes != null) {
                            it_processes = processes.iterator();
                            ActivityManager.RunningAppProcessInfo item = null;
                            while (it_processes.hasNext()) {
                                item = (ActivityManager.RunningAppProcessInfo) it_processes.next();
                                if (item != null) {
                                    // The first entry whose pid matches wins, and the loop stops
                                    // there.
                                    if (item.pid == currentProcID) {
                                        cachedProcessName = item.processName;
                                        break;
                                    }
                                }
                            }
                            // If no entry matched, this keeps whatever the cache held before,
                            // which is null or empty at this point.
                            currentProcName = cachedProcessName;
                        }
                    }
                }
            } else currentProcName = cmdlineName;

            // If both sources failed, null or empty is stored here, so the next call repeats the
            // whole lookup.
            cachedProcessName = currentProcName;
        }
        return cachedProcessName;
    }
}
