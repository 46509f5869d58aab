// Stand-in for the Alibaba SDK logger's LogLevel (com.alibaba.sdk.android.logger), declared in
// ascending severity.
package com.alibaba.sdk.android.logger;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
