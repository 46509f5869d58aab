/*
 * Runs an Android foreground service that keeps server-sent-event streams alive and posts
 * new-message notifications while the app is in the background. onCreate creates two notification
 * channels and registers the service as a process-wide lifecycle observer, then onStartCommand
 * promotes it to the foreground with a fixed-id ongoing notification. Bound clients reach the
 * instance through ServiceBinder and open streams with createSseConnection, which wraps their
 * callback so the connection map is pruned before events are forwarded. The process onStart and
 * onStop callbacks flip isAppInBackground, which gates every message notification. Removing the
 * last connection schedules a 60-second check that stops the service if nothing was added
 * meanwhile.
 */
package com.torlavel.chat.service

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.basiclib.utils.okhttp.SseStreamUtil
import com.android.basiclib.utils.okhttp.SseStreamUtil.SseStreamRequest
import com.android.basiclib.utils.okhttp.SseStreamUtil.StreamCallback
import com.torlavel.chat.R
import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * SSE连接保活前台服务
 *
 * 主要安全机制：
 * 1. 前台服务保活 - 显示常驻通知确保进程不被轻易杀死（Android系统要求）
 * 2. 应用生命周期监控 - 自动响应前后台切换
 * 3. 前台状态保护 - 应用在前台时不发送消息通知
 * 4. 多层ID隔离 - 前台服务和消息通知使用完全独立的通知ID空间
 *
 * 注意：前台服务运行时必须显示通知（Android系统限制）
 */
class SseKeepAliveService : Service(), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "SseKeepAliveService"
        /**
         * The foreground notification keeps id 1001, while message notifications take ids counted
         * upward from 2000, so cancelling one kind never removes the other.
         */
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "sse_keepalive_channel"
        private const val CHANNEL_NAME = "聊天连接保活"

        // 新消息通知渠道
        private const val MESSAGE_CHANNEL_ID = "sse_message_channel"
        private const val MESSAGE_CHANNEL_NAME = "新消息提醒"

    }

    // 服务绑定器
    private val binder = ServiceBinder()

    // 通知更新回调
    private var notificationUpdateCallback: NotificationUpdateCallback? = null

    // SSE连接管理
    private val activeConnections = ConcurrentHashMap<String, SseStreamRequest>()
    /**
     * Holds the caller's original callback, not the wrapper, under the same key as
     * activeConnections.
     */
    private val connectionCallbacks = ConcurrentHashMap<String, StreamCallback>()

    // 应用生命周期和状态管理
    private var isAppInBackground = true
    private var lastReceivedMessage = "Tara正在等你~"

    // 新消息通知ID生成器 - 与前台服务通知ID分开，避免ID冲突
    private val messageNotificationIdGenerator = AtomicInteger(2000) // 从2000开始


    /**
     * 清除所有新消息通知
     */
    private fun clearAllMessageNotifications() {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The counter is never reset, and each sent notification advances it by two, so after
            // three notifications it reads 2006 and the loop cancels all seven ids from 2000 to
            // 2006; cancelling an id with no posted notification has no effect.
            val currentId = messageNotificationIdGenerator.get()

            // 清除可能存在的消息通知ID范围 (从2000到当前值)
            for (id in 2000..currentId) {
                notificationManager.cancel(id)
            }

            AppLogger.log(TAG, "已清除所有新消息通知", priority = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(TAG, "清除新消息通知失败 errorType=${e::class.java.simpleName}", priority = Log.WARN)
        }
    }

    /**
     * onBind returns this binder, so a bound client in the same process calls getService to use
     * the public connection and notification methods directly.
     */
    inner class ServiceBinder : Binder() {
        fun getService(): SseKeepAliveService = this@SseKeepAliveService
    }

    override fun onCreate() {
        super<Service>.onCreate()
        AppLogger.log(TAG, "SSE保活服务创建", priority = Log.INFO)

        // The channels must exist before startForeground posts to CHANNEL_ID, which is why they
        // are created here rather than in onStartCommand.
        createNotificationChannel()

        // 注册应用生命周期监听器
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Runs on every startService call; each run rebuilds the ongoing notification and calls
     * startForeground again with the same id, which replaces the existing notification instead of
     * adding another.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.log(TAG, "SSE保活服务启动", priority = Log.INFO)

        // 检查通知权限
        if (!hasNotificationPermission()) {
            AppLogger.log(TAG, "没有通知权限，前台服务可能无法正常显示", priority = Log.WARN)
        }

        val notification = createNotification()

        // 前台服务必须显示通知 - 这是Android系统的要求
        try {
            // If this throws, the failure is only logged and the service keeps running as an
            // ordinary background service.
            startForeground(NOTIFICATION_ID, notification)
            AppLogger.log(TAG, "前台服务启动成功", priority = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(TAG, "启动前台服务失败: ${e::class.java.simpleName}", priority = Log.ERROR)
        }

        // 即使服务被杀死，也要重新启动
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Cancels every stream still open and detaches from ProcessLifecycleOwner, so the process-wide
     * lifecycle keeps no reference to a destroyed service.
     */
    override fun onDestroy() {
        super<Service>.onDestroy()
        AppLogger.log(TAG, "SSE保活服务销毁", priority = Log.INFO)

        // 清理所有SSE连接
        activeConnections.values.forEach { it.cancel() }
        activeConnections.clear()
        connectionCallbacks.clear()

        // 移除生命周期监听器 - 释放ProcessLifecycleOwner的观察者
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    /**
     * 创建保持连接的通知
     */
    private fun createNotification(): Notification {
        // Request code 0 is fixed, so each rebuild reuses the same PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it in place.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Tara")
            .setContentText("Tara正在等你~")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_LOW) // 更低优先级，不打扰用户
            .setOngoing(true) // 前台服务必须设为常驻通知
            .setShowWhen(false) // 不显示时间戳
            .setAutoCancel(false)
            .build()
    }

    /**
     * 创建通知渠道 - 分别为前台服务和消息通知创建独立渠道
     */
    private fun createNotificationChannel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 前台服务通知渠道 - 低优先级，不打扰用户
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "保持聊天连接稳定"
            setShowBadge(false) // 不显示角标
            setSound(null, null) // 不播放声音
            enableVibration(false) // 不震动
            enableLights(false) // 不闪灯
            // The service channel may show its content on the lock screen, while the message
            // channel below is PRIVATE and hides message text there.
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        }

        // 新消息通知渠道 - 默认优先级，用户可感知
        val messageChannel = NotificationChannel(
            MESSAGE_CHANNEL_ID,
            MESSAGE_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "新消息到达时的提醒通知"
            setShowBadge(true) // 显示角标
            enableVibration(true) // 启用震动
            enableLights(true) // 启用闪灯
            lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
        }

        notificationManager.createNotificationChannel(serviceChannel)
        notificationManager.createNotificationChannel(messageChannel)
    }

    /**
     * 在主线程延迟执行操作
     */
    private fun postDelayed(action: () -> Unit, delayMs: Long) {
        // The Handler is not kept, so a posted action cannot be withdrawn; callers must re-check
        // their condition inside the action when it runs on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ action() }, delayMs)
    }


    /**
     * 发送新消息通知 - 包含前台状态检查
     */
    private fun sendNewMessageNotification(messageContent: String) {
        try {
            // 最重要的安全检查：前台状态检查
            if (!isAppInBackground) {
                AppLogger.log(TAG, "应用在前台，跳过新消息通知", priority = Log.INFO)
                return
            }

            if (!hasNotificationPermission()) {
                AppLogger.log(TAG, "没有通知权限，跳过新消息通知", priority = Log.WARN)
                return
            }

            // Caps the text at 50 characters plus an ellipsis, e.g. a 60-character message becomes
            // 53 characters; text already cut to 33 by updateNotificationContent passes through
            // unchanged.
            val truncatedMessage = if (messageContent.length > 50) {
                messageContent.take(50) + "..."
            } else {
                messageContent
            }

            // 点击通知时打开应用的Intent
            val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("from_notification", true)
                putExtra("target_tab_index", 0)
            }
            // Taking a fresh counter value as the request code gives each notification its own
            // PendingIntent; with the counter at 2000, this gets 2001 and the notification id
            // below gets 2002.
            val pendingIntent = PendingIntent.getActivity(
                this, messageNotificationIdGenerator.incrementAndGet(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification = NotificationCompat.Builder(this, MESSAGE_CHANNEL_ID)
                .setContentTitle("Tara")
                .setContentText(truncatedMessage)
                .setStyle(NotificationCompat.BigTextStyle().bigText(truncatedMessage)) // 支持长文本
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true) // 点击后自动取消
                .setShowWhen(true) // 显示时间戳
                .setCategory(NotificationCompat.CATEGORY_MESSAGE) // 设置为消息类型
                .build()

            val messageId = messageNotificationIdGenerator.incrementAndGet()
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(messageId, notification)

            AppLogger.log(TAG, "messageNotification result=sent id=$messageId contentLength=${truncatedMessage.length}", priority = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(TAG, "发送新消息通知失败 errorType=${e::class.java.simpleName}", priority = Log.ERROR)
        }
    }

    // ============ SSE管理方法 ============

    /**
     * 创建SSE连接，创建失败时返回null
     */
    fun createSseConnection(
        connectionId: String,
        url: String,
        jsonData: String,
        headers: Map<String, String>?,
        callback: StreamCallback
    ): SseStreamRequest? {
        // 移除旧连接
        removeSseConnection(connectionId)

        // 创建包装的回调来管理连接生命周期
        val managedCallback = object : StreamCallback {
            // Text and open events are forwarded unchanged; only terminal events touch the
            // connection map.
            override fun onMessage(data: String) {
                callback.onMessage(data)
            }

            override fun onError(code: Int, msg: String) {
                AppLogger.log(TAG, "sseConnection result=error code=$code background=$isAppInBackground handler=callback", priority = Log.WARN)

                // Dropping the entry before forwarding means hasConnection and
                // getActiveConnectionCount already report the stream as gone when the caller's
                // onError runs.
                activeConnections.remove(connectionId)

                // 直接调用回调
                callback.onError(code, msg)
            }

            override fun onComplete() {
                // Only the last six characters of the id are logged.
                AppLogger.log(TAG, "SSE连接 [${connectionId.takeLast(6)}] 完成", priority = Log.INFO)
                // Completion is the one terminal path here that clears both maps before
                // forwarding.
                activeConnections.remove(connectionId)
                connectionCallbacks.remove(connectionId)

                // 直接调用回调
                callback.onComplete()
            }

            override fun onCharacter(char: String) {
                callback.onCharacter(char)
            }

            override fun onFailure(exception: Exception) {
                val errorType = exception::class.java.simpleName
                AppLogger.log(TAG, "sseConnection result=failure errorType=$errorType background=$isAppInBackground handler=callback", priority = Log.WARN)

                activeConnections.remove(connectionId)

                // 直接调用回调
                callback.onFailure(exception)
            }

            override fun onOpen() {
                AppLogger.log(TAG, "SSE连接 [${connectionId.takeLast(6)}] 已建立", priority = Log.INFO)
                callback.onOpen()
            }
        }


        return try {
            val request = SseStreamUtil.createRequest(
                url,
                jsonData,
                headers,
                managedCallback
            )

            // Both maps are filled before start so that events raised during start find the entry.
            // The earlier removeSseConnection call may have scheduled a 60-second stop check
            // because the map was empty, but the check finds this entry and the service stays
            // alive.
            activeConnections[connectionId] = request
            connectionCallbacks[connectionId] = callback
            request.start()

            AppLogger.log(TAG, "添加SSE连接到保活管理: ${connectionId.takeLast(6)}", priority = Log.INFO)

            request
        } catch (e: Exception) {
            // Any exception from building or starting the request yields null instead of
            // propagating to the caller.
            AppLogger.log(TAG, "创建SSE连接失败: ${e::class.java.simpleName}", priority = Log.ERROR)
            null
        }
    }

    /**
     * 删除SSE连接
     */
    fun removeSseConnection(connectionId: String) {
        // An unknown id returns null here, so nothing is cancelled, but the log line and the
        // empty-map check below still run.
        val connection = activeConnections.remove(connectionId)
        connection?.cancel()

        connectionCallbacks.remove(connectionId)

        AppLogger.log(TAG, "从保活管理移除SSE连接: ${connectionId.takeLast(6)}", priority = Log.INFO)

        // 当没有活跃连接时，延迟停止保活服务
        if (activeConnections.isEmpty()) {
            // The 60000 ms delay lets a replacement connection arrive before the service stops.
            AppLogger.log(TAG, "没有活跃连接，60秒后停止保活服务", priority = Log.INFO)
            postDelayed({
                // Re-checked at run time because a connection created during the delay must keep
                // the service alive.
                if (activeConnections.isEmpty()) {
                    stopSelf()
                }
            }, 60000L) // 延迟60秒停止
        }
    }

    /**
     * 获取连接数量
     */
    fun getActiveConnectionCount(): Int = activeConnections.size

    /**
     * 检查指定连接是否存在
     */
    fun hasConnection(connectionId: String): Boolean = activeConnections.containsKey(connectionId)

    /**
     * 获取连接状态
     */
    fun getConnectionStatus(connectionId: String): Boolean {
        val request = activeConnections[connectionId]
        // Reports false both for an unknown id and for a tracked request whose isConnected is
        // false.
        return request?.isConnected() ?: false
    }

    /**
     * 手动触发消息通知，包含前台状态检查
     */
    fun sendMessageNotification(messageContent: String) {
        // 只有在后台状态且有新消息时才发送通知
        if (messageContent.isNotBlank()) {
            // Blank or empty text is dropped before the foreground and permission checks.
            sendNewMessageNotification(messageContent)
        }
    }

    fun setNotificationUpdateCallback(callback: NotificationUpdateCallback?) {
        notificationUpdateCallback = callback
    }

    /**
     * 更新通知内容（基本文本通知）
     * 当有新消息时调用，发送新消息提醒
     */
    fun updateNotificationContent(content: String) {
        if (content.isNotBlank()) {
            // Cuts to 30 characters plus an ellipsis, e.g. a 40-character message becomes 33
            // characters, before the 50-character limit in sendNewMessageNotification applies.
            val truncatedContent = if (content.length > 30) {
                content.take(30) + "..."
            } else {
                content
            }

            // 更新最后接收的消息记录
            lastReceivedMessage = truncatedContent

            // 在收到新消息时发送通知
            sendNewMessageNotification(truncatedContent)
        }
    }

    /**
     * Cancels and forgets every stream at once, then stops the service immediately instead of
     * waiting for the delayed empty-map check.
     */
    fun cancelAllConnections() {
        // 取消所有SSE连接
        activeConnections.values.forEach { request ->
            request.cancel()
        }
        activeConnections.clear()
        connectionCallbacks.clear()

        // 重置消息状态
        lastReceivedMessage = "Tara正在等你~"

        AppLogger.log(TAG, "已取消所有SSE连接", priority = Log.INFO)
        // stopSelf leads to onDestroy, whose own cancel loop then finds the maps already empty.
        stopSelf()
    }

    // ============ 应用生命周期回调 ============

    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
        // ProcessLifecycleOwner sends onStart when the app's first activity starts, so entering
        // the foreground also clears every message notification the service posted.
        super<DefaultLifecycleObserver>.onStart(owner)
        // 应用进入前台
        isAppInBackground = false

        // 清除所有新消息通知
        clearAllMessageNotifications()

        AppLogger.log(TAG, "应用回到前台，服务恢复正常模式", priority = Log.INFO)
    }

    /**
     * Sent with a delay after the last activity stops, so notifications resume only once the app
     * is fully in the background.
     */
    override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {
        super.onStop(owner)
        // 应用进入后台
        isAppInBackground = true

        AppLogger.log(TAG, "应用进入后台，服务进入后台监控模式", priority = Log.INFO)
    }

    /**
     * 检查是否有通知权限
     */
    private fun hasNotificationPermission(): Boolean {
        // From API 33 notifications need the runtime POST_NOTIFICATIONS grant; on older versions
        // the app-level notifications-enabled setting is checked instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

}
