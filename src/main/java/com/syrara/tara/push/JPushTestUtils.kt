/*
 * Debug helpers for push. They report the registration id, the notification permission and the
 * channel choices, list the deep links meant to be recognised, and parse each link.
 * testPushFeatures and testPushUrlHandling only write to the log; getPushStatistics and
 * getPushUrlTestInstructions return text for display. They call the same JPushManager and
 * NotificationHelper methods the app uses, so they show what the app itself would see.
 */
package com.syrara.tara.push

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.syrara.tara.manager.DeepLinkParser
import logging.AppLogger

/**
 * 推送测试工具：供调试面板检查推送的注册状态、通知权限和推送链接的解析结果
 */
object JPushTestUtils {
    private const val TAG = "JPushTestUtils"

    /** One sample link per route DeepLinkParser knows, in the order the instructions list them. */
    private val sampleUrls = listOf(
        "tara://message/tara",
        "tara://message/tara/assistant",
        "tara://message/box?boxItemId=1001",
        "tara://message/conversation?inboxItemId=1001",
        "tara://action/moment",
        "tara://action/moment/like?momentId=1001",
        "tara://user/recommend",
        "tara://login/invite-code?inviteCode=ABC123",
        "tara://home/drama/detail?tab=observation",
    )

    /**
     * 基础功能测试：注册 ID、通知权限与通知渠道，结果只写入日志
     */
    fun testPushFeatures(context: Context) {
        // Can block on a DataStore read when the SDK has no id yet.
        val registrationId = JPushManager.getRegistrationId(context)
        AppLogger.i(TAG, "pushTest registrationId=${registrationId.ifEmpty { "none" }}")
        val status = NotificationHelper.checkNotificationPermission(context)
        AppLogger.i(TAG, "pushTest permission=${status.name} (${NotificationHelper.getPermissionStatusDescription(status)})")
        // null is included to log which channel a push with no type would get.
        for (type in listOf("chat", "lucky", "system", null)) {
            AppLogger.i(TAG, "pushTest channel type=$type channelId=${NotificationHelper.getRecommendedChannelId(type)}")
        }
    }

    /**
     * URL处理测试：逐条解析示例链接并把解析出的路由写入日志；无法解析的记为 unsupported
     */
    fun testPushUrlHandling(context: Context) {
        for (url in sampleUrls) {
            // A parse that throws is treated like one that returns null, and both are logged as
            // unsupported.
            val route = runCatching { DeepLinkParser.parse(url) }.getOrNull()
            AppLogger.i(TAG, "pushUrlTest url=$url route=${route ?: "unsupported"}")
        }
    }

    /**
     * 推送统计信息：注册状态、通知权限和当前仍显示的通知数
     */
    fun getPushStatistics(context: Context): String {
        val registrationId = JPushManager.getRegistrationId(context)
        val status = NotificationHelper.checkNotificationPermission(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // A missing service or a failing query counts as zero active notifications.
        val activeCount = runCatching { manager?.activeNotifications?.size }.getOrNull() ?: 0
        return buildString {
            append("注册ID：").append(registrationId.ifEmpty { "未注册" }).append("\n")
            append("通知权限：").append(NotificationHelper.getPermissionStatusDescription(status)).append("\n")
            append("当前通知数：").append(activeCount).append("\n")
            append("邀请码测试通知数：").append(NotificationHelper.inviteCodeAiTestNotificationCount(context)).append("\n")
            append("设备：").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n")
            append("Android版本：").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")")
        }
    }

    /**
     * 推送URL格式说明：列出可识别的推送链接
     */
    fun getPushUrlTestInstructions(): String = buildString {
        append("推送链接以 tara:// 开头（也可省略），可识别的路由：\n\n")
        // The instructions reuse the same list the URL test parses, so the two always match.
        sampleUrls.forEach { append("• ").append(it).append("\n") }
        append("\nID 只接受字母、数字、下划线和短横线，最长128位；其他链接不会跳转。")
    }
}
