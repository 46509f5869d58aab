/*
 * A static logging front end in which each level method forwards to log. log replaces nulls with
 * empty strings, echoes to Android logcat when LogManager enables it, and always passes the entry
 * to TLogNative.dispatch with the level name and the constant "C". The throwable variants first
 * render the exception and its stack trace as text.
 */
package com.aliyun.emas.apm.remote.log;

import android.text.TextUtils;
import android.util.Log;

import androidx.camera.camera2.internal.u3007u3007088u3007OO;
import androidx.camera.core.impl.utils.u3007Ooo;

import com.aliyun.emas.apm.remote.log.internal.jni.TLogNative;

public abstract class Logger2 {

    public static void debug(String token, String taskId, String logMessage) {
        log(LogLevel2.D, token, taskId, logMessage);
    }
    public static void info(String token, String taskId, String logMessage) {
        log(LogLevel2.I, token, taskId, logMessage);

    }
    public static void warn(String token, String taskId, String logMessage) {
        log(LogLevel2.W, token, taskId, logMessage);

    }
    public static void error(String token, String taskId, String th) {
        log(LogLevel2.E, token, taskId, th);
    }
    public static void verbose(String token, String taskId, String logMessage) {
        log(LogLevel2.V, token, taskId, logMessage);
    }

    /**
     * Calls warn with "" in the token position and this method's token as the task id. The text is
     * taskId plus a null marker when th is null, otherwise formatThrowable(taskId, th).
     */
    public static void warnWithThrowable(String token, String taskId, Throwable th) {
        warn("", token, th == null ? taskId + "******* NULL == e *******" : formatThrowable(taskId, th));
    }


    /**
     * Same argument mapping as warnWithThrowable, at error level.
     */
    public static void errorWithThrowable(String token, String taskId, Throwable th) {
        error("", token, th == null ? taskId + "******* NULL == e *******" : formatThrowable(taskId, th));
    }

    private static void log(LogLevel2 logLevel, String token, String taskId, String logMessage) {
        String safeTag = nullToEmpty(token);
        String safeMessage = nullToEmpty(taskId);
        String safeLines = nullToEmpty(logMessage);
        // The logcat tag comes from buildMessage; the default branch covers E and any other level.
        if (LogManager.getInstance().isLogcatEnabled()) {
            String tlogTag = buildMessage(safeTag, safeMessage);
            switch (logLevel) {
                case V:
                    Log.v(tlogTag, safeLines);
                    break;
                case D:
                    Log.d(tlogTag, safeLines);
                    break;
                case I:
                    Log.i(tlogTag, safeLines);
                    break;
                case W:
                    Log.w(tlogTag, safeLines);
                    break;
                default:
                    Log.e(tlogTag, safeLines);
                    break;
            }
        }
        // Native dispatch runs whether or not logcat output is enabled.
        TLogNative.dispatch(logLevel.getLevelName(), safeTag, safeMessage, "C", safeLines);
    }

    /**
     * An empty title gives a tag built from "t=" and sub only. An empty sub gives one built from
     * "m=" and title. Otherwise all four parts go through u3007Ooo.ILil.
     */
    private static String buildMessage(String title, String sub) {
        if (TextUtils.isEmpty(title)) {
            return u3007u3007088u3007OO.ILil("t=", sub);
        }
        if (TextUtils.isEmpty(sub)) {
            return u3007u3007088u3007OO.ILil("m=", title);
        }
        return u3007Ooo.ILil("m=", title, "|t=", sub);
    }

    /**
     * Layout: tab, message, tab, class name, two spaces, exception message, CRLF. For message
     * "load" and an IOException "disk full", the header is "\tload\tjava.io.IOException  disk
     * full\r\n".
     */
    private static String formatThrowable(String message, Throwable th) {
        if (th == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String msg = th.getMessage();
        sb.append("\t");
        sb.append(message == null ? "" : message);
        sb.append("\t");
        sb.append(th.getClass().getName());
        sb.append("  ");
        if (msg != null) {
            sb.append(msg);
        }
        sb.append("\r\n");
        StackTraceElement[] stes = th.getStackTrace();
        // Each frame adds "\tat  ", the frame and CRLF; an empty trace leaves only the header
        // line.
        if (stes != null && stes.length != 0) {
            StackTraceElement[] elements = stes;
            int count = elements.length;
            for (int index = 0; index < count; index++) {
                StackTraceElement ste = elements[index];
                sb.append("\tat  ");
                sb.append(ste);
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
