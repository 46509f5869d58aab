/*
 * Sends remote-log pull and post requests through the reporter and returns the raw server
 * response. Each method builds a small JSON body, wraps it in a ReportData whose eventId and path
 * name the endpoint, and calls reporter.reportSync. A RemoteLogResult is returned only when the
 * report succeeded and carried a response. Every other outcome, including a thrown exception, is
 * logged as a warning and yields null. The methods share only the injected reporter and logger and
 * need no call order.
 */
package com.aliyun.emas.apm.remote.log

import com.aliyun.emas.apm.logger.Logger
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.Reporter
import com.aliyun.emas.apm.report.Sdk
import org.json.JSONObject

/**
 * 远程日志客户端业务类。
 *
 * 负责通过 Reporter 同步上报日志拉取（pullMsg）和推送（sendMsg）请求，
 * 返回原始响应内容。所有异常都在此类内部捕获，不会向外抛出。
 */
internal class RemoteLogClient(
    private val reporter: Reporter,
    private val logger: Logger
) {

    /**
     * 拉取远程日志消息。
     *
     * path: "device/tlog/pull"，body: { "deviceId": messageInfo.deviceId }
     *
     * @param messageInfo 包含 deviceId 的消息信息
     * @return 成功时返回 RemoteLogResult（含原始 response），失败返回 null
     */
    fun pullMsg(messageInfo: MessageInfo): RemoteLogResult? {
        return try {
            val body = JSONObject().apply {
                put("deviceId", messageInfo.deviceId)
            }

            // App, device, session, launch and file context are left null here. Only the payload
            // and path describe the request, with needResponse set to true.
            val requestData = ReportData(
                eventId = "device/tlog/pull",
                eventTime = System.currentTimeMillis(),
                launchTime = null,
                payload = body,
                sdk = Sdk("2.4.1", "tlog"),
                appInfo = null,
                sampleRate = 1.0f,
                sessionId = null,
                file = null,
                deviceInfo = null,
                path = "device/tlog/pull",
                needResponse = true
            )

            val result = reporter.reportSync(requestData)
            // Both checks must pass: success=true with response=null still counts as a failure and
            // returns null.
            if (result.success && result.response != null) {
                RemoteLogResult().apply {
                    response = result.response
                }
            } else {
                logger.w("RemoteLog pullMsg failed: success=${result.success}, response=${result.response}")
                null
            }
        } catch (e: Exception) {
            logger.w("RemoteLog pullMsg error: ${e.message}", e)
            null
        }
    }

    /**
     * 发送远程日志消息。
     *
     * path: "device/tlog/post"，body: { "content": messageInfo.content, "deviceId": messageInfo.deviceId }
     *
     * @param messageInfo 包含 content 和 deviceId 的消息信息
     * @return 成功时返回 RemoteLogResult（含原始 response），失败返回 null
     */
    fun sendMsg(messageInfo: MessageInfo): RemoteLogResult? {
        return try {
            // The body matches pullMsg plus a content field, and the request is sent to the post
            // path instead.
            val body = JSONObject().apply {
                put("content", messageInfo.content)
                put("deviceId", messageInfo.deviceId)
            }

            val requestData = ReportData(
                eventId = "device/tlog/post",
                eventTime = System.currentTimeMillis(),
                launchTime = null,
                payload = body,
                sdk = Sdk("2.4.1", "tlog"),
                appInfo = null,
                sampleRate = 1.0f,
                sessionId = null,
                file = null,
                deviceInfo = null,
                path = "device/tlog/post",
                needResponse = true
            )

            val result = reporter.reportSync(requestData)
            // This uses the same rule as pullMsg, where a successful result needs a non-null
            // response to produce a result.
            if (result.success && result.response != null) {
                RemoteLogResult().apply {
                    response = result.response
                }
            } else {
                logger.w("RemoteLog sendMsg failed: success=${result.success}, response=${result.response}")
                null
            }
        } catch (e: Exception) {
            logger.w("RemoteLog sendMsg error: ${e.message}", e)
            null
        }
    }
}
