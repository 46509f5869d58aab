/*
 * Callback through which native code passes log message strings to Java.
 */
package com.aliyun.emas.apm.remote.log.internal.jni;

import androidx.annotation.Keep;

/**
 * native 日志消息接收器
 *
 */
@Keep
public interface NativeLogSink {
    void onNativeLog(String message);
}
