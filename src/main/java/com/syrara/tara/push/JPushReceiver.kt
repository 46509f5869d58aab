/*
 * Turns JPush callbacks into logging and app navigation. A tapped notification takes this path:
 * onNotifyMessageOpened, then handleNotificationOpened, which checks whether an Activity is
 * current and reads the extras JSON. A URL in the extras is routed through handlePushUrl and
 * handleTaraScheme. Without a URL, the "type" field selects a PushEventManager call. Unmatched
 * cases and caught exceptions end in handleDefaultPush or navigateToMain, so a tap that reaches
 * handleNotificationOpened with a context leads to some destination. Registration ids are saved
 * through JPushManager, while tag and alias results are only logged.
 */
package com.syrara.tara.push

import android.content.Context
import android.net.Uri
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.syrara.tara.manager.AppStateManager
import com.syrara.tara.manager.DeepLinkManager
import logging.AppLogger
import org.json.JSONObject

/**
 * 极光推送消息接收器 - 接收推送消息并处理
 */
class JPushReceiver : JPushMessageReceiver() {
    
    companion object {
        private const val TAG = "JPushReceiver"
    }
    
    /**
     * 接收到通知
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        // Only whether each field is non-empty is logged. With a null message, all three flags
        // read false, because isNullOrEmpty is true for null.
        AppLogger.i(TAG, "收到通知: hasTitle=${!message?.notificationTitle.isNullOrEmpty()}, hasContent=${!message?.notificationContent.isNullOrEmpty()}, hasExtras=${!message?.notificationExtras.isNullOrEmpty()}")
        
        // A null message skips handling, but the log line above has already run.
        message?.let {
            handleNotificationReceived(
                context,
                it.notificationTitle,
                it.notificationContent,
                it.notificationExtras
            )
        }
    }
    
    /**
     * 用户点击通知
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        // As on arrival, title, content and extras are logged only as presence flags.
        AppLogger.i(TAG, "用户点击通知: hasTitle=${!message?.notificationTitle.isNullOrEmpty()}, hasContent=${!message?.notificationContent.isNullOrEmpty()}, hasExtras=${!message?.notificationExtras.isNullOrEmpty()}")
        
        message?.let {
            handleNotificationOpened(
                context,
                it.notificationTitle,
                it.notificationContent,
                it.notificationExtras
            )
        }
    }
    
    /**
     * 设备注册成功
     */
    override fun onRegister(context: Context?, registrationId: String?) {
        // Success is logged whether or not an id arrived; a null id is then ignored by
        // handleRegistrationId.
        AppLogger.i(TAG, "pushRegister result=success hasRegistrationId=${!registrationId.isNullOrEmpty()}")
        handleRegistrationId(context, registrationId)
    }
    
    /**
     * 标签操作结果回调
     */
    override fun onTagOperatorResult(context: Context?, tags: JPushMessage?) {
        // A null JPushMessage falls through to the run block and logs an empty-callback error.
        tags?.let {
            // A null tag set counts as 0 rather than failing.
            val tagCount = it.tags?.size ?: 0
            // An errorCode of 0 is success; any other value is logged as a failure together with
            // its code.
            if (it.errorCode == 0) {
                AppLogger.i(TAG, "标签操作成功: tagCount=$tagCount, sequence=${it.sequence}")
            } else {
                AppLogger.e(TAG, "标签操作失败: tagCount=$tagCount, errorCode=${it.errorCode}")
            }
        } ?: run {
            AppLogger.e(TAG, "标签操作回调消息为空")
        }
    }
    
    /**
     * 别名设置回调
     */
    override fun onAliasOperatorResult(context: Context?, alias: JPushMessage?) {
        alias?.let {
            // Known codes get their own messages. Only 6002 (timeout) is a warning, and any
            // unlisted code is logged with its number.
            when (it.errorCode) {
                0 -> {
                    AppLogger.i(TAG, "别名操作成功: hasAlias=${!it.alias.isNullOrEmpty()}, sequence=${it.sequence}")
                }
                6001 -> {
                    AppLogger.e(TAG, "别名操作失败-无效参数: hasAlias=${!it.alias.isNullOrEmpty()}")
                }
                6002 -> {
                    AppLogger.w(TAG, "别名操作超时: hasAlias=${!it.alias.isNullOrEmpty()}")
                }
                6003 -> {
                    AppLogger.e(TAG, "别名操作失败-别名无效: hasAlias=${!it.alias.isNullOrEmpty()}")
                }
                6004 -> {
                    AppLogger.e(TAG, "别名操作失败-别名太长: hasAlias=${!it.alias.isNullOrEmpty()}")
                }
                6011 -> {
                    AppLogger.e(TAG, "别名操作失败-服务器内部错误: hasAlias=${!it.alias.isNullOrEmpty()}")
                }
                else -> {
                    AppLogger.e(TAG, "别名操作失败: hasAlias=${!it.alias.isNullOrEmpty()}, errorCode=${it.errorCode}")
                }
            }
        } ?: run {
            AppLogger.e(TAG, "别名操作回调消息为空")
        }
    }
    
    /**
     * 连接状态改变
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        AppLogger.i(TAG, "JPush连接状态: $isConnected")
        // The connection flag is passed on together with the possibly null context.
        handleConnectionChange(context, isConnected)
    }
    
    /**
     * 处理通知接收
     */
    private fun handleNotificationReceived(
        context: Context?,
        title: String?,
        content: String?,
        extras: String?
    ) {
    }
    
    /**
     * 处理通知点击
     * 根据push数据判断跳转路径和前后台状态
     */
    private fun handleNotificationOpened(
        context: Context?,
        title: String?,
        content: String?,
        extras: String?
    ) {
        // Without a context there is no navigation at all, not even the fallback to main in the
        // catch block.
        if (context == null) return
        
        // Any exception, including a JSONException from malformed extras, lands in the catch block
        // and sends the user to main.
        try {
            // 当前有 Activity 即视为应用已打开
            val isAppRunning = AppStateManager.getCurrentActivity() != null
            AppLogger.i(TAG, "处理通知点击 - 应用是否已打开: $isAppRunning")
            
            // 解析push数据
            extras?.let { extrasJson ->
                val json = JSONObject(extrasJson)
                
                // 优先检查是否有推送URL
                json.optPushUrl()?.takeIf { it.isNotEmpty() }?.let { pushUrl ->
                    handlePushUrl(context, pushUrl, title, content, isAppRunning)
                    // let is inline, so this return exits handleNotificationOpened itself and the
                    // type dispatch below is skipped.
                    return
                }
                
                // 如果没有URL，按类型处理
                val pushType = json.optString("type")
                json.optString("target_page")
                // optString yields "" for a missing "type", so absent or unknown types reach
                // handleDefaultPush.
                when (pushType) {
                    "webview" -> {
                        // This point is reached only after optPushUrl returned null above, so the
                        // web view call receives an empty url string.
                        val url = json.optPushUrl()
                        PushEventManager.handleWebViewPush(
                            url ?: "",
                            title ?: "",
                            content ?: ""
                        )
                    }
                    "lucky" -> {
                        PushEventManager.handleLuckyPush(title ?: "", content ?: "")
                    }
                    "chat" -> {
                        // A missing chat_id gives "", which is passed on unchanged.
                        val chatId = json.optString("chat_id")
                        PushEventManager.handleChatPush(chatId, title ?: "", content ?: "")
                    }
                    else -> {
                        // 处理默认推送
                        handleDefaultPush(context, title, content, isAppRunning)
                    }
                }
            } ?: run {
                // 无额外数据，处理默认推送
                handleDefaultPush(context, title, content, isAppRunning)
            }
        } catch (e: Exception) {
            // Only the exception class name is logged, not the extras content.
            AppLogger.e(TAG, "处理通知点击失败 errorType=${e.javaClass.simpleName}")
            // 发生错误时，至少跳转到首页
            PushEventManager.navigateToMain(context)
        }
    }

    /**
     * 从路径中提取 osId：优先取 query 中的 osId 参数，否则取 home/drama/detail/ 之后的部分
     */
    private fun extractOsIdFromPath(path: String): String? {
        return try {
            // The query form wins. For "home/drama/detail/12?osId=34", the text after "?" is split
            // on "&", "osId=34" is found, and "34" is returned.
            if (path.contains("?") && path.contains("osId=")) {
                path.substringAfter("?").split("&")
                    .firstOrNull { it.startsWith("osId=") }
                    ?.substringAfter("=")
            } else if (path.startsWith("home/drama/detail/")) {
                // "home/drama/detail/12" gives "12", while the bare prefix leaves "" and becomes
                // null. A path with "?" but no "osId=", such as "home/drama/detail/12?x=1", lands
                // here and gives "12?x=1".
                path.removePrefix("home/drama/detail/").takeIf { it.isNotEmpty() }
            } else {
                // Paths outside the detail prefix and without an osId query give null.
                null
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "extractOsId result=failed hasPath=${path.isNotEmpty()} errorType=${e.javaClass.simpleName}")
            null
        }
    }

    /**
     * Empty and whitespace-only values become null, so the ?: chain in optPushUrl moves on to the
     * next key.
     */
    private fun JSONObject.optNonBlankString(name: String): String? {
        val value = optString(name)
        return value.ifBlank { null }
    }

    /**
     * 依次读取 url / app_jump_url / appJumpUrl 字段。
     */
    private fun JSONObject.optPushUrl(): String? =
        optNonBlankString("url")
            ?: optNonBlankString("app_jump_url")
            ?: optNonBlankString("appJumpUrl")

    /** 推送 URL 仅记录 scheme/host/path 及是否带 query，不记录原文。 */
    private fun safePushUrlSummaryForLog(url: String?): String {
        // Null or blank input is reported as the literal marker "null" instead of being parsed.
        if (url.isNullOrBlank()) return "null"
        // If parsing throws, the summary is "invalid" instead of an exception reaching the caller.
        val uri = runCatching { Uri.parse(url) }.getOrNull()
            ?: return "invalid"
        val scheme = uri.scheme ?: "null"
        val host = uri.host ?: "null"
        // The path is cut to 80 characters to keep log lines bounded.
        val path = uri.path?.take(80) ?: "null"
        // Only whether a query exists is recorded, so query parameter values never reach the log.
        val hasQuery = uri.query != null
        return "scheme=$scheme host=$host path=$path hasQuery=$hasQuery"
    }
    
    /**
     * 处理推送URL
     */
    private fun handlePushUrl(
        context: Context,
        pushUrl: String,
        title: String?,
        content: String?,
        isAppRunning: Boolean
    ) {
        AppLogger.i(TAG, "处理推送URL: ${safePushUrlSummaryForLog(pushUrl)}, 应用是否已打开: $isAppRunning")
        
        try {
            when {
                pushUrl.startsWith("tara://") -> {
                    handleTaraScheme(context, pushUrl, title, content, isAppRunning)
                }
                pushUrl.startsWith("http://") || pushUrl.startsWith("https://") -> {
                    // Both http and https links open in a web view with the URL passed through
                    // unchanged.
                    PushEventManager.handleWebViewPush(pushUrl, title ?: "", content ?: "")
                }
                else -> {
                    // The URL is logged only as a summary, then the tap is handled as a push
                    // without a target.
                    AppLogger.w(TAG, "未知的URL scheme: ${safePushUrlSummaryForLog(pushUrl)}")
                    // 对于未知的scheme，当作普通推送处理
                    handleDefaultPush(context, title, content, isAppRunning)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by the PushEventManager calls above also end here and fall back to
            // the default push.
            AppLogger.e(TAG, "处理推送URL失败: ${safePushUrlSummaryForLog(pushUrl)} errorType=${e.javaClass.simpleName}")
            // 发生错误时，按默认推送处理
            handleDefaultPush(context, title, content, isAppRunning)
        }
    }
    
    /**
     * 处理tara://协议
     */
    private fun handleTaraScheme(
        context: Context,
        taraUrl: String,
        title: String?,
        content: String?,
        isAppRunning: Boolean
    ) {
        try {
            // 去掉tara://前缀，获取路径
            val path = taraUrl.removePrefix("tara://")
            AppLogger.i(TAG, "处理tara scheme路径: ${safePushUrlSummaryForLog(taraUrl)}, 应用是否已打开: $isAppRunning")
            
            // The branches are tested in order and the first match wins, so an invite-code path is
            // claimed before any of the prefix checks.
            when {
                // 交给 NewSchema 处理的路径
                DeepLinkManager.isLoginInviteCodePath(path) -> {
                    PushEventManager.handleNewSchema(title ?: "", content ?: "", taraUrl)
                }
                // 刷新/Home推送
                path.startsWith("home/fetchnew") -> {
                    PushEventManager.handleRefreshHomePush(title ?: "", content ?: "")
                }
                // 每日抽奖
                path.startsWith("daily/daily") -> {
                    PushEventManager.handleLuckyPush(title ?: "", content ?: "")
                }
                // 聊天页面
                path.startsWith("chat/") -> {
                    // "chat/42" gives chat id "42"; "chat/" alone gives an empty id.
                    val chatId = path.removePrefix("chat/")
                    PushEventManager.handleChatPush(chatId, title ?: "", content ?: "") 
                }
                // 剧集详情
                path.startsWith("home/drama/detail") -> {
                    // No trailing slash is required, so "home/drama/detail" alone also matches;
                    // nothing from the path is passed on.
                    PushEventManager.handleOsPush()
                }
                else -> {
                    AppLogger.w(TAG, "未知的tara scheme路径: ${safePushUrlSummaryForLog(taraUrl)}")
                    // 对于未知路径，按默认推送处理
                    handleDefaultPush(context, title, content, isAppRunning)
                }
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "处理tara scheme失败: ${safePushUrlSummaryForLog(taraUrl)} errorType=${e.javaClass.simpleName}")
            // This mirrors handlePushUrl's fallback, so a failure in either layer still produces a
            // default push.
            handleDefaultPush(context, title, content, isAppRunning)
        }
    }
    
    /**
     * 处理默认推送（不带具体目标）
     */
    private fun handleDefaultPush(context: Context, title: String?, content: String?, isAppRunning: Boolean) {
        // isAppRunning is computed once in handleNotificationOpened from the current Activity and
        // passed down through every handler.
        if (isAppRunning) {
            // 应用已打开：发出刷新首页事件
            AppLogger.i(TAG, "应用已打开，发送切换到首页事件")
            PushEventManager.handleRefreshHomePush(title ?: "", content ?: "")
        } else {
            // 应用未打开：启动应用并跳转到主页
            AppLogger.i(TAG, "应用未打开，启动并跳转到主页")
            PushEventManager.navigateToMain(context)
        }
    }
    
    /**
     * 处理系统消息推送
     */
    private fun handleSystemMessage(context: Context?, json: JSONObject, extras: String?) {
        // Missing fields read as "", so the log below reports hasType=false and contentLength=0.
        val messageType = json.optString("message_type")
        val content = json.optString("content")
        
        AppLogger.i(TAG, "systemPush received hasType=${messageType.isNotEmpty()} contentLength=${content.length}")
    }

    /**
     * 处理聊天消息推送
     */
    private fun handleChatMessage(context: Context?, json: JSONObject, extras: String?) {
        val chatId = json.optString("chat_id")
        val fromUser = json.optString("from_user")
        val content = json.optString("content")
        
        // takeLast(6) logs at most the last six characters of the chat id; shorter ids are logged
        // whole.
        AppLogger.i(TAG, "chatPush received chatId=${chatId.takeLast(6)} hasSender=${fromUser.isNotEmpty()} contentLength=${content.length}")
    }

    /**
     * 处理连接状态改变
     */
    private fun handleConnectionChange(context: Context?, isConnected: Boolean) {
    }
    
    /**
     * 处理注册ID
     */
    private fun handleRegistrationId(context: Context?, registrationId: String?) {
        // Both a context and an id are required; otherwise nothing is saved and nothing is logged.
        if (context != null && registrationId != null) {
            // 保存注册ID
            JPushManager.saveRegistrationId(context, registrationId)
        }
    }

    /**
     * 处理自定义消息
     */
    private fun handleCustomMessage(context: Context?, message: String?, extras: String?) {
        // 解析自定义消息内容
        message?.let { msg ->
            try {
                // The constructor throws on text that is not a JSON object, which the catch below
                // turns into an error log.
                val json = JSONObject(msg)
                // Only "chat" and "system" are dispatched; any other value, including "" for a
                // missing type, is logged as unknown.
                when (val messageType = json.optString("type")) {
                    "chat" -> handleChatMessage(context, json, extras)
                    "system" -> handleSystemMessage(context, json, extras)
                    else -> {
                        AppLogger.w(TAG, "未知类型的自定义消息: $messageType")
                    }
                }
            } catch (e: Exception) {
                // As elsewhere, only the exception class is logged, not the message text.
                AppLogger.e(TAG, "解析自定义消息失败 errorType=${e.javaClass.simpleName}")
            }
        }
    }
}
