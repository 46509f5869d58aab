package com.android.basiclib.performance

/** 性能指标类型 */
enum class PerfMetric(val wireName: String) {
    /** App 启动 */
    APP_LAUNCH("app_launch"),

    /** Activity 打开渲染 */
    PAGE_OPEN("page_open"),

    /** 普通接口请求 */
    HTTP_REQUEST("http_request"),

    /** 图片上传 */
    IMAGE_UPLOAD("image_upload"),

    /** WebSocket 首次连接 */
    WS_CONNECT("ws_connect"),

    /** WebSocket 重连成功时长 */
    WS_RECONNECT("ws_reconnect"),

    /** WebSocket 连接在线时长 */
    WS_ONLINE_DURATION("ws_online_duration"),

    /** SSE 首次连接 */
    SSE_CONNECT("sse_connect"),

    /** SSE 中断次数或频率 */
    SSE_INTERRUPT("sse_interrupt"),

    /** 账号切换后启动关键链路到同步完成的耗时 */
    LOGIN_TRANSITION("login_transition"),

    /** 访客态下的准备链路 */
    GUIDE_TRANSITION("guide_transition"),
}
