package com.android.basiclib.performance

/** 事件来源类型 */
enum class PerfEventSource(val wireName: String) {
    /** 运行态真实链路事件 */
    RUNTIME("runtime"),

    /** 自检链路事件 */
    SELF_CHECK("self_check"),
}
