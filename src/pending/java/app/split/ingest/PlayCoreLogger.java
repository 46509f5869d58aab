/*
 * Formats and writes log lines under the fixed PlayCore log tag. Each message is prefixed with a
 * per-instance tag that carries the process UID, the PID and a caller-supplied name. Each level
 * method first asks Log.isLoggable about its level, so formatting is skipped when that level is
 * off, and then passes through formatMessage.
 */
package app.split.ingest;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class PlayCoreLogger {
    public final String tag;

    public PlayCoreLogger(String str) {
        int uid = android.os.Process.myUid();
        int pid = android.os.Process.myPid();
        this.tag = androidx.camera.video.internal.config.u3007Ooo.ILil("UID: [", uid, "]  PID: [", pid, "] ").concat(str);
    }

    /**
     * Builds the final text from a prefix and a format string. With no arguments the format string
     * is used verbatim, so stray % signs are harmless. If formatting fails, for example "id=%d"
     * with "x", the failure is logged and the message becomes "id=%d [x]".
     */
    public static String formatMessage(String str, String str2, @Nullable Object... objArr) {
        if (objArr.length > 0) {
            try {
                str2 = String.format(Locale.US, str2, objArr);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(str2), e);
                str2 = str2 + " [" + TextUtils.join(", ", objArr) + "]";
            }
        }
        return androidx.camera.core.impl.utils.O8u3007oO8u300788.I1I(str, " : ", str2);
    }

    public final void logErrorWithCause(String str, RemoteException remoteException, @Nullable Object... objArr) {
        // Priority 6 is Log.ERROR; the other methods use 3, 4 and 5 for debug, info and warning,
        // and all check the PlayCore tag rather than this.tag.
        if (Log.isLoggable("PlayCore", 6)) {
            Log.e("PlayCore", formatMessage(this.tag, str, objArr), remoteException);
        }
    }

    public final void logDebug(String str, @Nullable Object... objArr) {
        if (Log.isLoggable("PlayCore", 3)) {
            Log.d("PlayCore", formatMessage(this.tag, str, objArr));
        }
    }

    public final void logError(String str, @Nullable Object... objArr) {
        if (Log.isLoggable("PlayCore", 6)) {
            Log.e("PlayCore", formatMessage(this.tag, str, objArr));
        }
    }

    public final void logWarning(String str, @Nullable Object... objArr) {
        if (Log.isLoggable("PlayCore", 5)) {
            Log.w("PlayCore", formatMessage(this.tag, str, objArr));
        }
    }

    public final void logInfo(String str, @Nullable Object... objArr) {
        if (Log.isLoggable("PlayCore", 4)) {
            Log.i("PlayCore", formatMessage(this.tag, str, objArr));
        }
    }
}
