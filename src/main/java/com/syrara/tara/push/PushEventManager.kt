/*
 * Turns each kind of push event into a launch of MainActivity that carries the push details as
 * Intent extras. Each public handle method logs the event, tags it with a type string and passes
 * it to handleIntelligentNavigation. That method forwards to navigateToActivityWithIntent, which
 * uses the foreground Activity if there is one and the application context if not, then builds the
 * Intent and starts it. Only the MainActivity class name is routed; any other name is logged and
 * dropped. navigateToMain is a separate, simpler path that opens MainActivity with no push data,
 * and no state is kept between calls.
 */
package com.syrara.tara.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.basiclib.utils.AppContextHolder
import com.syrara.tara.manager.AppStateManager
import com.syrara.tara.ui.MainActivity
import logging.AppLogger
import android.util.Log

/**
 * @Description:   极光SDK 事件管理器 - 统一的推送事件处理中心
 *                 负责处理所有推送事件，决定跳转行为和目标Activity
 *                 实现智能路由：已启动直接跳转，杀进程时Intent中带目标信息
 */
object PushEventManager {
    private const val TAG = "PushEventManager"

    /**
     * 统一的智能跳转处理方法
     * @param targetType 推送类型 (push_open_os, push_chat_message等)
     * @param targetActivityClass 目标Activity类名
     * @param chatId 聊天ID（聊天推送需要）
     * @param title 通知标题
     * @param content 通知内容
     * @param url 跳转链接（Schema推送需要）
     */
    private fun handleIntelligentNavigation(
        targetType: String,
        targetActivityClass: String,
        chatId: String? = null,
        title: String,
        content: String,
        url: String? = null
    ) {
        // Adds only a log line before delegating, so all routing and Intent building happen in
        // navigateToActivityWithIntent.
        AppLogger.log(TAG, "推送-统一跳转到${targetActivityClass}，等待启动准入", level = Log.INFO)

        // 直接跳转到目标Activity
        navigateToActivityWithIntent(targetType, targetActivityClass, chatId, title, content, url)
    }

    /**
     * 跳转到目标Activity，在Intent中带上所有推送信息
     * @param targetType 推送类型
     * @param targetActivityClass 目标Activity类名
     * @param chatId 聊天ID（聊天推送需要）
     * @param title 通知标题
     * @param content 通知内容
     * @param url 跳转链接（Schema推送需要）
     */
    private fun navigateToActivityWithIntent(
        targetType: String,
        targetActivityClass: String,
        chatId: String?,
        title: String,
        content: String,
        url: String?
    ) {
        try {
            // A non-null result means an Activity is in the foreground; the same value decides
            // further down whether the Intent needs NEW_TASK.
            val currentActivity = AppStateManager.getCurrentActivity()
            // The application context can only start an Activity with FLAG_ACTIVITY_NEW_TASK,
            // which is added below exactly when currentActivity is null.
            val currentContext = currentActivity ?: AppContextHolder.getContext()

            // Matched against the full class-name string, which every handle method in this object
            // passes.
            when (targetActivityClass) {
                "com.syrara.tara.ui.MainActivity" -> {
                    val intent = Intent(currentContext, MainActivity::class.java).apply {
                        // 新架构Schema推送把 URL 作为 Intent data
                        if (targetType == "push_new_schema" && url != null) {
                            // Only the schema type sets Intent data; a WebView push carries its
                            // URL only in the url extra.
                            data = Uri.parse(url)
                        }
                        // 在Intent中带上所有推送相关信息
                        putExtra("action_type", targetType)
                        // Title and content are always written, even as the empty strings that
                        // come from handleOsPush, while chat_id and url are added only when
                        // non-null.
                        putExtra("push_title", title)
                        putExtra("push_content", content)

                        // 根据推送类型添加特定数据
                        chatId?.let { putExtra("chat_id", it) }
                        url?.let { putExtra("url", it) }

                        // 目标已在栈中时清掉其上方的页面并复用它
                        addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                        )
                        // 没有前台 Activity 时需要新建任务栈
                        if (currentActivity == null) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    // Any exception from startActivity, such as no matching Activity, reaches the
                    // catch below and is only logged.
                    currentContext.startActivity(intent)
                }

                else -> {
                    AppLogger.log(TAG, "未知的目标Activity: $targetActivityClass")
                }
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "跳转Activity失败", e)
        }
    }

    /**
     * 仅供日志：只输出 URL 概要，不输出 query 内容。
     */
    private fun safePushUrlSummaryForLog(raw: String?): String {
        // Null or blank input gives "null" and an unparseable one gives "invalid", so the log call
        // always receives a string.
        if (raw.isNullOrBlank()) return "null"
        val u = runCatching { Uri.parse(raw) }.getOrNull() ?: return "invalid"
        val scheme = u.scheme ?: "null"
        val host = u.host ?: "null"
        val path = u.path?.take(80) ?: "null"
        val hasQuery = u.query != null
        return "scheme=$scheme host=$host path=$path hasQuery=$hasQuery"
    }

    // ==================== 推送事件处理方法 ====================

    /**
     * 处理原生推送 - 聊天消息
     */
    fun handleChatPush(chatId: String?, title: String, content: String) {
        AppLogger.log(TAG, "handleChatPush: chatId=$chatId", level = Log.INFO)
        handleIntelligentNavigation(
            "push_chat_message",
            "com.syrara.tara.ui.MainActivity",
            chatId = chatId,
            title = title,
            content = content
        )
    }

    /**
     * 处理推送 - 幸运
     */
    fun handleLuckyPush(title: String, content: String) {
        AppLogger.log(TAG, "handleLuckyPush", level = Log.INFO)
        handleIntelligentNavigation(
            "push_open_lucky",
            "com.syrara.tara.ui.MainActivity",
            title = title,
            content = content
        )
    }

    /**
     * 处理新架构Schema推送
     */
    fun handleNewSchema(title: String, content: String, url: String) {
        // Unlike handleWebViewPush, this logs only the URL summary, not the full URL.
        AppLogger.log(TAG, "handleNewSchema url=${safePushUrlSummaryForLog(url)}", level = Log.INFO)
        handleIntelligentNavigation(
            "push_new_schema",
            "com.syrara.tara.ui.MainActivity",
            title = title,
            content = content,
            url = url
        )
    }

    /**
     * 处理推送 - OS
     */
    fun handleOsPush() {
        AppLogger.log(TAG, "handleOsPush", level = Log.INFO)
        // OS pushes have no title or content, so empty strings are forwarded and become empty
        // extras.
        handleIntelligentNavigation(
            "push_open_os",
            "com.syrara.tara.ui.MainActivity",
            title = "",
            content = ""
        )
    }

    /**
     * 处理推送 - 刷新首页
     */
    fun handleRefreshHomePush(title: String, content: String) {
        AppLogger.log(TAG, "handleRefreshHomePush", level = Log.INFO)
        handleIntelligentNavigation(
            "push_refresh_home",
            "com.syrara.tara.ui.MainActivity",
            title = title,
            content = content
        )
    }

    /**
     * 处理推送 - WebView
     */
    fun handleWebViewPush(url: String, title: String, content: String) {
        AppLogger.log(TAG, "handleWebViewPush: url=$url", level = Log.INFO)

        // URL 为空时不跳转
        if (url.isEmpty()) {
            AppStateManager.getCurrentActivity()
            // An empty URL ends here without launching anything; a URL made only of spaces is not
            // empty and still goes on to navigation.
            return
        }

        // 使用智能跳转
        handleIntelligentNavigation(
            "push_open_webview",
            "com.syrara.tara.ui.MainActivity",
            title = title,
            content = content,
            url = url
        )
    }

    /**
     * 跳转到主页面
     */
    fun navigateToMain(context: Context) {
        try {
            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK lets a non-Activity context start the Activity, and CLEAR_TOP removes
                // any pages above an existing MainActivity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            context.startActivity(intent)
            // Logged only if startActivity returned without throwing.
            AppLogger.log(TAG, "点击推送，跳转到主页", level = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(TAG, "跳转到主页失败", e)
        }
    }
}
