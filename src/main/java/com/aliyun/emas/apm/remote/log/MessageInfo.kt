package com.aliyun.emas.apm.remote.log

/**
 * 远程日志请求携带的信息：设备标识，以及推送时的日志内容。
 */
data class MessageInfo(
    val deviceId: String,
    val content: String? = null
)
