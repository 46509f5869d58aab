package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class ProcessNameHelper{
    public static String processName;

    /**
     * Tries three sources in turn and caches the first non-empty name in the static field, which
     * later calls then return directly.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Application.getProcessName exists only from API 28 (P), so older devices skip straight
        // to /proc.
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (!TextUtils.isEmpty(processName)) {
            ProcessNameHelper.processName = processName;
            return processName;
        }

        // Fall back to reading the process name from /proc
        int len;
        FileInputStream f = null;
        // /proc/<pid>/cmdline holds the command line, whose first argument is normally the process
        // name.
        String cmdLine = "/proc/" + android.os.Process.myPid() + "/cmdline";
        byte[] buffer = new byte[1024];
        try {
            f = new FileInputStream(cmdLine);
            // At most 1024 bytes are read, and any failure to open or read counts as zero bytes,
            // so the next fallback runs.
            len = f.read(buffer);
        } catch (Exception e) {
            len = 0;
        } finally {
            if (null != f) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        processName = null;
        if (len > 0) {
            // trim removes every character up to U+0020 at both ends, which strips trailing NUL
            // terminators.
            processName = new String(buffer, 0, len).trim();
        }
        if (!TextUtils.isEmpty(processName)) {
            ProcessNameHelper.processName = processName;
            return processName;
        }

        processName = null;
        // The last fallback searches the running processes for this pid, and it is skipped when
        // context is null.
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (null != processInfoList) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                        if (null != processInfo && processInfo.pid == pid) {
                            processName = processInfo.processName;
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(processName)) {
            ProcessNameHelper.processName = processName;
            return processName;
        }

        // Reaching here means the cache was null or empty at entry, so that same value is
        // returned.
        return ProcessNameHelper.processName;
    }
}
