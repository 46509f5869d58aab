package com.android.basiclib.performance

/** 耗时链路阶段时间点，单位毫秒 */
enum class PerfTraceMarker(internal val measurementName: String) {
    /** Application 初始化时间点 */
    APPLICATION("application_ms"),

    /** Activity onCreate 执行时间点 */
    ACTIVITY_CREATE("activity_create_ms"),

    /** Activity 首帧完成时间点 */
    FIRST_FRAME("first_frame_ms"),

    /** 路由就绪时间点 */
    ROUTE_READY("route_ready_ms"),
}
