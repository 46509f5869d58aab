package com.android.basiclib.performance

/** 耗时链路阶段时长，单位毫秒 */
enum class PerfTraceSegment(internal val measurementName: String) {
    /** 网络阶段 */
    NETWORK("net_ms"),

    /** 解析阶段 */
    PARSE("parse_ms"),

    /** 渲染阶段 */
    RENDER("render_ms"),
}
