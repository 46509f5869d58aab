/*
 * Sets up notification channels, tracks whether notifications may be shown, asks the user for
 * permission, and posts local notifications that open MainActivity with a deep-link URI.
 * initNotification creates the four channels and then runs checkNotificationPermission. That check
 * is the only code that sets the shared notificationEnable flag, and createLocalNotification does
 * nothing until the flag is true, so a check must run first. The NotificationManager is fetched
 * lazily from ContextUtil's context and cached in the object for all methods. Permission requests
 * split on API 33: newer systems use the runtime POST_NOTIFICATIONS request, while older ones only
 * read the system switch and may offer a dialog leading to settings.
 */
package com.syrara.tara.push

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import com.android.basiclib.utils.ContextUtil
import com.syrara.tara.R
import com.syrara.tara.manager.AppStateManager
import com.syrara.tara.ui.MainActivity
import logging.AppLogger
import permission.PermissionRequester
import java.util.concurrent.atomic.AtomicInteger

object NotificationHelper {

    // 通知频道ID
    const val CHANNEL_ID_DEFAULT = "tara_default"
    const val CHANNEL_ID_CHAT = "tara_chat"
    const val CHANNEL_ID_LUCKY = "tara_lucky"
    const val CHANNEL_ID_SYSTEM = "tara_system"

    // 通知管理器
    private var notificationManager: NotificationManager? = null

    // 通知ID计数器
    private val notificationId = AtomicInteger(10000)
    private const val AI_TEST_INVITE_CODE_NOTIFICATION_ID_START = 32000
    private const val AI_TEST_INVITE_CODE_NOTIFICATION_ID_END = 32099

    // 通知权限相关
    private var notificationEnable = false

    private const val TAG = "NotificationHelper"

    /**
     * 初始化通知系统
     */
    fun initNotification(context: Context) {
        // Failures in the permission check are logged by exception type only, so initialization
        // never throws to the caller.
        try {
            AppLogger.log(TAG, "初始化通知系统...", level = Log.INFO)
            createNotificationChannels(context)
            val permissionStatus = checkNotificationPermission(context)
            AppLogger.log(TAG, "通知系统初始化完成 permissionStatus=$permissionStatus", level = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(
                TAG,
                "初始化通知系统失败 errorType=${e.javaClass.simpleName}",
                level = Log.ERROR
            )
        }
    }

    fun inviteCodeAiTestNotificationCount(context: Context): Int {
        return 0
    }

    fun clearAiTestInviteCodeNotifications(context: Context): Boolean {
        return false
    }

    /**
     * 创建通知频道
     */
    private fun createNotificationChannels(context: Context) {
        // There are four channels. Only the two IMPORTANCE_HIGH ones (chat, system) call
        // setShowBadge(true), and the lucky channel turns vibration off. Once a channel exists on
        // a device, the system keeps the user's importance and sound choices, so editing these
        // values does not change channels that were already created.
        val channels = arrayOf(
            NotificationChannel(
                CHANNEL_ID_DEFAULT,
                "默认通知",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "应用默认通知"
                enableVibration(true)
                enableLights(true)
            },

            NotificationChannel(
                CHANNEL_ID_CHAT,
                "聊天消息",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "聊天消息通知"
                enableVibration(true)
                enableLights(true)
                setShowBadge(true)
            },

            NotificationChannel(
                CHANNEL_ID_LUCKY,
                "日运提醒",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "日运和抽奖相关通知"
                enableVibration(false)
                enableLights(true)
            },

            NotificationChannel(
                CHANNEL_ID_SYSTEM,
                "系统通知",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "系统重要通知"
                enableVibration(true)
                enableLights(true)
                setShowBadge(true)
            }
        )

        // Each channel is created in its own try block, so a failure is logged with that channel's
        // id and the remaining channels are still created. If the manager is null, nothing is
        // created and nothing is logged.
        channels.forEach { channel ->
            try {
                getNotificationManager()?.createNotificationChannel(channel)
            } catch (e: Exception) {
                AppLogger.log(
                    TAG,
                    "创建通知渠道失败: ${channel.id} errorType=${e.javaClass.simpleName}",
                    level = Log.ERROR
                )
            }
        }
    }

    /**
     * 获取通知管理器
     */
    private fun getNotificationManager(): NotificationManager? {
        // The manager is cached after the first non-null lookup. A null result leaves the field
        // null, so the next call tries again. The Context arguments passed to the public methods
        // are never used for this lookup.
        if (notificationManager == null) {
            notificationManager = ContextUtil.getContext().getSystemService<NotificationManager>()
        }
        return notificationManager
    }

    /**
     * 检查通知权限状态
     */
    fun checkNotificationPermission(context: Context): NotificationPermissionStatus {
        // On API 33 and later the runtime permission is checked first, then the app-level switch;
        // below 33 only the switch matters. A null manager counts as disabled. Example: permission
        // granted but the user has turned the app's notifications off gives DENIED_SYSTEM. Only
        // the GRANTED branches touch notificationEnable, and they only set it to true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPostNotification = ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED

            if (hasPostNotification) {
                val systemEnabled = getNotificationManager()?.areNotificationsEnabled() ?: false
                if (systemEnabled) {
                    notificationEnable = true
                    NotificationPermissionStatus.GRANTED
                } else {
                    NotificationPermissionStatus.DENIED_SYSTEM
                }
            } else {
                NotificationPermissionStatus.DENIED_PERMISSION
            }
        } else {
            val systemEnabled = getNotificationManager()?.areNotificationsEnabled() ?: false
            if (systemEnabled) {
                notificationEnable = true
                NotificationPermissionStatus.GRANTED
            } else {
                NotificationPermissionStatus.DENIED_SYSTEM
            }
        }
    }

    /**
     * 请求通知权限
     */
    fun requestNotificationPermission(
        activity: ComponentActivity, onResult: (Boolean) -> Unit
    ) {
        // The callback re-runs the full check, so a granted permission with the system switch off
        // still reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            PermissionRequester.requestPermissions(activity, *permissions) {
                val hasNotificationPermission =
                    checkNotificationPermission(activity) == NotificationPermissionStatus.GRANTED
                onResult(hasNotificationPermission)
            }
        } else {
            // There is no runtime permission to request here. When notifications are off, the
            // dialog is shown and onResult(false) is delivered at once, before the user answers. A
            // later change in settings is not reported back.
            val hasNotificationPermission =
                checkNotificationPermission(activity) == NotificationPermissionStatus.GRANTED

            val result = hasNotificationPermission

            if (!result) {
                showNotificationSettingsDialog(activity) {
                    openNotificationSettings(activity)
                }
            }
            onResult(result)
        }
    }

    /**
     * 在Fragment中请求通知权限
     */
    fun requestNotificationPermission(
        fragment: Fragment, onResult: (Boolean) -> Unit
    ) {
        val context = fragment.requireContext()

        // Same flow as the activity version. The context is taken up front with requireContext,
        // which throws if the fragment is not attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

            fragment.activity?.let { activity ->
                PermissionRequester.requestPermissions(activity, *permissions) {
                    val hasNotificationPermission =
                        checkNotificationPermission(context) == NotificationPermissionStatus.GRANTED
                    onResult(hasNotificationPermission)
                }
            }
        } else {
            val hasNotificationPermission =
                checkNotificationPermission(context) == NotificationPermissionStatus.GRANTED
            val result = hasNotificationPermission

            if (!result) {
                showNotificationSettingsDialog(fragment.requireActivity()) {
                    openNotificationSettings(context)
                }
            }
            onResult(result)
        }
    }

    /**
     * 显示通知设置对话框
     */
    private fun showNotificationSettingsDialog(
        activity: ComponentActivity, onConfirm: () -> Unit
    ) {
        try {
            // Tapping the positive button runs onConfirm; the negative button only dismisses. Any
            // failure while building or showing the dialog is logged, not thrown.
            AlertDialog.Builder(activity).setTitle("开启通知权限")
                .setMessage("为了及时接收消息推送，请在系统设置中开启通知权限")
                .setPositiveButton("去设置", { _, _ -> onConfirm() })
                .setNegativeButton("暂不设置", null).show()
        } catch (e: Exception) {
            AppLogger.log(
                TAG,
                "显示通知设置对话框失败 errorType=${e.javaClass.simpleName}",
                level = Log.ERROR
            )
        }
    }

    /**
     * 打开通知设置页面
     */
    fun openNotificationSettings(context: Context) {
        try {
            // Opens this app's notification settings page. FLAG_ACTIVITY_NEW_TASK is added because
            // the context may not be an activity. If this fails, the app details page is tried
            // instead, and a second failure is only logged.
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            AppLogger.log(TAG, "跳转到通知设置页面", level = Log.INFO)
        } catch (e: Exception) {
            AppLogger.log(
                TAG,
                "跳转到通知设置失败 errorType=${e.javaClass.simpleName}",
                level = Log.WARN
            )
            // 备用方案：打开应用设置页面
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context.packageName, null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                AppLogger.log(
                    TAG,
                    "跳转到应用设置也失败 errorType=${e.javaClass.simpleName}",
                    level = Log.ERROR
                )
            }
        }
    }

    /**
     * 创建通知
     */
    fun createLocalNotification(
        title: String,
        content: String,
        schema: String,
        notifyId: Int? = null,
        notificationIdentity: String? = null,
    ) {
        // Returns silently until a permission check has found notifications allowed.
        if (!notificationEnable) return

        // The current activity, if any, builds the intent; otherwise the application context from
        // ContextUtil is used.
        val activity = AppStateManager.getCurrentActivity()
        val context = activity ?: ContextUtil.getContext()
        // Id priority is notifyId, then the hash of the trimmed identity, then the counter
        // starting at 10000. Example: identity "  " trims to blank, becomes null, and the next
        // counter value such as 10000 is used. Identity "order" uses "order".hashCode() and also
        // serves as the tag below.
        val normalizedIdentity = notificationIdentity?.trim()?.ifBlank { null }
        val currentNotificationId = notifyId ?: normalizedIdentity?.hashCode()
        ?: notificationId.getAndIncrement()

        val intent = Intent(
            context,
            MainActivity::class.java
        ).apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new
            // one. NEW_TASK is added only when the application context is used. The schema string
            // becomes the intent data, and from_notification marks the launch source.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (activity == null) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            data = Uri.parse(schema)
            putExtra("from_notification", true)
        }

        // The notification id doubles as the request code, so notifications with different ids
        // keep separate PendingIntents. A repeated id replaces the earlier extras through
        // FLAG_UPDATE_CURRENT. API 31 and later require an explicit mutability flag, hence
        // FLAG_IMMUTABLE there.
        val pendingIntent = PendingIntent.getActivity(
            context,
            currentNotificationId,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Every local notification goes to the chat channel, whatever getRecommendedChannelId
        // would return, and tapping it dismisses it.
        val notification = NotificationCompat.Builder(ContextUtil.getContext(), CHANNEL_ID_CHAT)
            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(content)
            .setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true).setContentIntent(pendingIntent).build()

        // With an identity, the tag and id together key the notification, so a repeated identity
        // replaces its earlier notification. Without one, the id alone does.
        if (normalizedIdentity == null) {
            getNotificationManager()?.notify(currentNotificationId, notification)
        } else {
            getNotificationManager()
                ?.notify(normalizedIdentity, currentNotificationId, notification)
        }
    }

    fun createAiTestLocalNotification(
        context: Context,
        title: String,
        content: String,
        schema: String,
        notifyId: Int? = null,
    ): Boolean {
        // createLocalNotification posts only once a check has found notifications allowed.
        if (checkNotificationPermission(context) != NotificationPermissionStatus.GRANTED) return false
        // Returns true once the check has passed, even if the manager is null and nothing is
        // posted. No identity is passed, so the id comes from notifyId or the counter.
        createLocalNotification(title, content, schema, notifyId)
        return true
    }

    /**
     * 获取推荐的频道ID
     */
    fun getRecommendedChannelId(messageType: String?): String {
        // Example: null or "promo" fall to the default channel, while "daily" and "lucky" share
        // one channel.
        return when (messageType) {
            "chat" -> CHANNEL_ID_CHAT
            "daily", "lucky" -> CHANNEL_ID_LUCKY
            "system" -> CHANNEL_ID_SYSTEM
            else -> CHANNEL_ID_DEFAULT
        }
    }

    fun getPermissionStatusDescription(status: NotificationPermissionStatus): String {
        // The when has no else branch, so adding a status constant makes this fail to compile
        // until the new constant is handled.
        return when (status) {
            NotificationPermissionStatus.GRANTED -> "通知权限已开启"
            NotificationPermissionStatus.DENIED_PERMISSION -> "缺少POST_NOTIFICATIONS权限"
            NotificationPermissionStatus.DENIED_SYSTEM -> "系统通知已关闭"
        }
    }
}
