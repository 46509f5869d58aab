/*
 * A mutable holder whose response stays null until a caller stores the server's reply.
 */
package com.aliyun.emas.apm.remote.log

/**
 * 远程日志请求的结果：服务端的原始响应内容。
 */
class RemoteLogResult {
    var response: String? = null
}
