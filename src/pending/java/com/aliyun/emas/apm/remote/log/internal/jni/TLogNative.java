/*
 * Wraps a single native log engine behind a static handle. appenderOpen loads the emas_rlog
 * library, creates the engine with the security keys and registers a Java sink for native
 * messages; appenderClose unregisters the sink and destroys the engine. dispatch is the entry
 * point for log records: until the log manager reports init state 2 they queue in a bounded
 * in-memory cache, and after that the cache is drained ahead of each direct write. Methods that
 * pass the handle to native code synchronize on the class, while the cache uses its own lock.
 */
package com.aliyun.emas.apm.remote.log.internal.jni;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.aliyun.emas.apm.remote.log.LogLevel2;
import com.aliyun.emas.apm.remote.log.LogManager;
import com.aliyun.emas.apm.remote.log.SecurityKeyManager;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TLogNative {

    /**
     * Cap on queued pre-init records; once it is reached, each new record evicts the oldest.
     */
    private static final int MAX_CACHE_CAPACITY = 100;
    private static final Object INIT_CACHE_LOCK = new Object();
    private static final List<InitCacheEntry> sInitCache = new ArrayList<>();
    /**
     * Per-thread flag marking that the sink is already forwarding a message. If forwarding loops
     * back into the sink on the same thread, the message goes to android Log instead of recursing.
     */
    private static final ThreadLocal<Boolean> IN_NATIVE_LOG_CALLBACK = new ThreadLocal<>();
    private static final NativeLogSink DEFAULT_NATIVE_LOG_SINK = new NativeLogSink() {
        @Override
        public void onNativeLog(String message) {
            if (message == null) {
                return;
            }

            if (Boolean.TRUE.equals(IN_NATIVE_LOG_CALLBACK.get())) {
                Log.w("Apm-RemoteLog", message);
                return;
            }

            IN_NATIVE_LOG_CALLBACK.set(Boolean.TRUE);
            try {
                LogManager.getInstance().log(LogLevel2.W, message);
            } finally {
                // Removed in finally so the flag clears even if forwarding throws, which leaves
                // later messages on this thread free to reach LogManager.
                IN_NATIVE_LOG_CALLBACK.remove();
            }
        }
    };
    /**
     * Counts evictions from the full cache; it is written only under INIT_CACHE_LOCK and never
     * reset.
     */
    private static int sInitCacheDropCount = 0;

    /**
     * Plain static with no volatile. Writes happen in synchronized open and close, and the readers
     * that pass it to native code (write, flush, level, file lists) hold the same lock.
     */
    private static long sNativeHandle = 0L;

    private static native long nativeCreateEngine(String logDir,
                                                  int debugBufferSize,
                                                  int limitSizeMB,
                                                  String namePrefix,
                                                  String securityKey,
                                                  String rc4Key,
                                                  String rsaMd5);

    private static native void nativeDestroyEngine(long handle);

    private static native void nativeFlush(long handle);

    private static native void nativeSetLogLevel(long handle, int level);

    private static native void nativeWriteLog(long handle,
                                              int level,
                                              String fileName,
                                              String functionName,
                                              String lineNo,
                                              String module,
                                              String log);

    private static native void nativeSetJavaLogSink(NativeLogSink sink);

    private static native String[] nativeListRecentDaysFiles(long handle, int days);

    private static native String[] nativeListTimeRangeFiles(long handle, long start, long end);

    /**
     * JNI库方法
     */
    public static synchronized void appenderClose() {
        if (sNativeHandle == 0L) {
            return;
        }
        try {
            // The sink is unregistered before the engine is destroyed. If either call throws, the
            // handle stays non-zero and the engine still counts as open.
            nativeSetJavaLogSink(null);
            nativeDestroyEngine(sNativeHandle);
            sNativeHandle = 0L;
        } catch (Throwable throwable) {
            LogManager.getInstance().log(LogLevel2.E, "appenderClose failure", throwable);
        }
    }

    /**
     * JNI库方法
     */
    public static synchronized void appenderFlushData() {
        if (sNativeHandle == 0L) {
            return;
        }
        try {
            nativeFlush(sNativeHandle);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            LogManager.getInstance().log(LogLevel2.E, "appenderFlushData failure, unsatisfied link error", unsatisfiedLinkError);
        } catch (Exception exception) {
            LogManager.getInstance().log(LogLevel2.E, "appenderFlushData failure", exception);
        }
    }

    /**
     * JNI库方法 <br/>
     * 创建native日志引擎对象、并设置日志回调。<br/>
     * 注意; 该方法必须在{@link #setLogLevel(int)} 之前调用
     *
     * @param level      日志级别
     * @param logDir     日志存储目录
     * @param namePrefix 日志文件名前缀
     * @param limit      日志文件总大小限制
     */
    public static synchronized void appenderOpen(int level,
                                                 String logDir,
                                                 String namePrefix,
                                                 long limit) {
        // A second open is ignored while a handle exists, so the level passed here is not applied;
        // call setLogLevel for that.
        if (sNativeHandle != 0L) {
            LogManager.getInstance().log(LogLevel2.W, "appenderOpen called but engine is already initialized. Ignoring.");
            return;
        }

        try {
            // Runs on each open attempt until a handle is obtained; a failed load returns and
            // leaves the engine closed.
            System.loadLibrary("emas_rlog");
        } catch (Throwable throwable) {
            LogManager.getInstance().log(LogLevel2.E, "load emas_rlog library failed", throwable);
            return;
        }

        try {
            String securityKey = getSecurityKey();
            String rc4EncryptSecretyKeyValue = getRc4EncryptSecretyKeyValue();
            String rsaPublicKeyMd5Value = getRsaPublicKeyMd5Value();

            // All three keys must be non-empty; otherwise no engine is created and the handle
            // stays 0.
            if (TextUtils.isEmpty(securityKey) || TextUtils.isEmpty(rc4EncryptSecretyKeyValue) || TextUtils.isEmpty(rsaPublicKeyMd5Value)) {
                LogManager.getInstance().log(LogLevel2.E, "appenderOpen failed: missing critical secret keys.");
                return;
            }

            int debugBufferSize = 500 * 1024; // 500KB

            // A null directory or prefix becomes an empty string before it reaches native code; a
            // returned 0 means creation failed.
            sNativeHandle = nativeCreateEngine(logDir != null ? logDir : "",
                                               debugBufferSize,
                                               (int) limit,
                                               namePrefix != null ? namePrefix : "",
                                               securityKey,
                                               rc4EncryptSecretyKeyValue,
                                               rsaPublicKeyMd5Value);

            // A failed sink registration is logged but does not undo the open. The level is
            // applied only after a non-zero handle is stored, since setLogLevel returns early on
            // 0.
            if (sNativeHandle != 0L) {
                try {
                    nativeSetJavaLogSink(DEFAULT_NATIVE_LOG_SINK);
                } catch (Throwable throwable) {
                    LogManager.getInstance().log(LogLevel2.W, "register native log sink failed", throwable);
                }
                setLogLevel(level);
            } else {
                LogManager.getInstance().log(LogLevel2.E, "nativeCreateEngine returned 0 handle");
            }
        } catch (Throwable e) {
            LogManager.getInstance().log(LogLevel2.E, "appenderOpen exception", e);
        }

    }

    /**
     * 向native层分发日志，引擎未就绪时先缓存
     *
     * @param level    日志级别
     * @param tag      日志tag
     * @param file     类名、文件名
     * @param func     方法名
     * @param msg      日志内容
     */
    public static void dispatch(int level,
                                String tag,
                                String file,
                                String func,
                                String msg) {
        // When the manager's init state equals 2, older cached records are written first so they
        // come before this one.
        if (LogManager.getInstance().getInitState() == 2) {
            flushInitCache();
            logWrite(level, tag, file, func, msg);
        } else {
            synchronized (INIT_CACHE_LOCK) {
                // Eviction keeps the cache at 100 entries. The warning fires on the 1st drop and
                // then on every 100th (100, 200, ...), so heavy pre-init logging does not flood
                // the log.
                if (sInitCache.size() >= MAX_CACHE_CAPACITY) {
                    try {
                        sInitCache.remove(0);
                        sInitCacheDropCount++;
                        if (sInitCacheDropCount == 1 || sInitCacheDropCount % MAX_CACHE_CAPACITY == 0) {
                            LogManager.getInstance().log(LogLevel2.W, "init cache full, dropping oldest log. droppedCount=" + sInitCacheDropCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final InitCacheEntry initCacheEntry = new InitCacheEntry();
                initCacheEntry.level = level;
                initCacheEntry.tag = tag;
                // file is stored in the function field and func in the file field. flushInitCache
                // reads them back in the same crossed order, so logWrite receives the caller's
                // original file and func.
                initCacheEntry.function = file;
                initCacheEntry.file = func;
                initCacheEntry.message = msg;

                sInitCache.add(initCacheEntry);
            }
        }
    }

    /**
     * 将初始化前的日志刷入native层
     */
    public static void flushInitCache() {
        // The queue is copied and cleared under the lock, then written outside it, so dispatching
        // threads are not blocked on native writes. A record queued during the drain waits for the
        // next flush.
        List<InitCacheEntry> cachedEntries = null;
        synchronized (INIT_CACHE_LOCK) {
            if (!sInitCache.isEmpty()) {
                cachedEntries = new ArrayList<>(sInitCache);
                sInitCache.clear();
            }
        }
        // Entries go out in insertion order. If the engine is not open, logWrite returns and these
        // records are dropped rather than re-queued.
        if (cachedEntries != null) {
            for (InitCacheEntry entry : cachedEntries) {
                logWrite(entry.level, entry.tag, entry.function, entry.file, entry.message);
            }
        }
    }

    /**
     * 获取加密后的rc4密钥
     */
    public static String getRc4EncryptSecretyKeyValue() {
        try {
            // Derives the encrypted RC4 key from the manager's security key; any Exception turns
            // into null, which makes appenderOpen refuse to start.
            return SecurityKeyManager.getInstance().getRc4EncryptSecretKey(LogManager.getInstance().getSecurityKey());
        } catch (Exception e) {
            LogManager.getInstance().log(LogLevel2.E, "please check rsa key", e);
            return null;
        }
    }

    /**
     * 获取rsa公钥的md5值
     */
    public static String getRsaPublicKeyMd5Value() {
        return SecurityKeyManager.getInstance().getRsaPublicKeyMd5();
    }

    /**
     * JNI库方法
     *
     * @return securityKey
     */
    public static String getSecurityKey() {
        String securityKey = LogManager.getInstance().getSecurityKey();
        if (LogManager.getInstance().isDebug()) {
            // 不输出密钥本身
            LogManager.getInstance().log(LogLevel2.D, "SecurityKey is " + (TextUtils.isEmpty(securityKey) ? "empty" : "set"));
        }
        return securityKey;
    }

    /**
     * True once an engine handle is held; this method does not take the class lock.
     */
    public static boolean isSoOpen() {
        return sNativeHandle != 0L;
    }

    /**
     * Returns an empty array, never null, when no engine is open, when days is not positive, or
     * when native code returns null.
     */
    public static synchronized String[] listRecentDaysFiles(int consecutiveDays) {
        if (sNativeHandle == 0L || consecutiveDays <= 0) {
            return new String[0];
        }
        final String[] result = nativeListRecentDaysFiles(sNativeHandle, consecutiveDays);
        return result == null ? new String[0] : result;
    }

    public static synchronized String[] listTimeRangeFiles(long startTimestamp, long endTimestamp) {
        // An inverted range (start after end) or a closed engine yields an empty array without
        // calling native code; equal timestamps are passed through.
        if (sNativeHandle == 0L || startTimestamp > endTimestamp) {
            return new String[0];
        }
        final String[] result = nativeListTimeRangeFiles(sNativeHandle, startTimestamp, endTimestamp);
        return result == null ? new String[0] : result;
    }

    /**
     * 向native层写日志
     *
     * @param level 日志级别
     * @param tag   日志tag
     * @param file  类名、文件名
     * @param func  方法名
     * @param msg   日志内容
     */
    private static synchronized void logWrite(int level,
                                 String tag,
                                 String file,
                                 String func,
                                 String msg) {
        // Drops the record silently when no engine is open. Native failures are printed rather
        // than rethrown, so logging never throws into callers.
        if (sNativeHandle == 0L) {
            return;
        }
        try {
            nativeWriteLog(sNativeHandle, toEngineLogLevel(level), func, tag, file, msg, "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 设置日志级别
     *
     * @param level 日志级别
     */
    public static synchronized void setLogLevel(int level) {
        // Does nothing before appenderOpen succeeds, so a level set earlier is not remembered.
        if (sNativeHandle == 0L) {
            return;
        }
        nativeSetLogLevel(sNativeHandle, toEngineLogLevel(level));
    }

    /**
     * 将框架内部日志级别映射到 native 引擎的日志级别。
     *
     * @param level 框架内部定义的日志级别
     * @return native 引擎定义的日志级别
     */
    private static int toEngineLogLevel(int level) {
        // Example: internal 6 maps to 0, 4 and 5 both map to 1, 3 maps to 2 and 2 maps to 3; any
        // other value, including negatives, maps to 4.
        switch (level) {
            case 6:
                return 0;
            case 4:
            case 5:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    public static class InitCacheEntry {
        public int level;
        public String function;
        public String tag;
        public String file;
        public String message;
    }

}
