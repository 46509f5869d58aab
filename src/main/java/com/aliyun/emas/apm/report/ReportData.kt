package com.aliyun.emas.apm.report

import org.json.JSONObject
import java.io.File

/**
 * 上报数据封装类
 *
 * @property eventId 事件唯一 ID
 * @property eventTime 事件产生时间 (ms)
 * @property launchTime 应用启动时间 (ms)
 * @property payload 事件 payload
 * @property sdk SDK 信息
 * @property appInfo 应用信息
 * @property sampleRate 采样率
 * @property sessionId 会话 ID（可为 null）
 * @property file 数据文件（可为 null）
 * @property deviceInfo 设备信息（可为 null）
 * @property path HTTP 请求 path（可为 null）
 * @property needResponse 是否需要获取响应内容（默认 false）
 */
data class ReportData(
    val eventId: String,
    val eventTime: Long,
    val launchTime: Long? = null,
    val payload: JSONObject,
    val sdk: Sdk,
    val appInfo: AppInfo? = null,
    val sampleRate: Float,
    var sessionId: String?,
    var file: File? = null,
    val deviceInfo: DeviceInfo? = null,
    var path: String? = null,
    val needResponse: Boolean = false
) {
    /**
     * 是否成功
     */
    var success: Boolean = false

    /**
     * 错误信息（如果失败）
     */
    var errorMsg: String? = null

    /**
     * 响应内容
     */
    var response: String? = null
}
