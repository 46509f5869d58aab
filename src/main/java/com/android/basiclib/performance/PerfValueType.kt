package com.android.basiclib.performance

/** 指标值类型 */
enum class PerfValueType(val wireName: String) {
    /** 毫秒耗时 */
    DURATION_MS("duration_ms"),

    /** 次数 */
    COUNT("count"),
}
