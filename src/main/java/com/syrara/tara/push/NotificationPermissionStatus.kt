package com.syrara.tara.push

/**
 * 通知权限状态
 */
enum class NotificationPermissionStatus {
    /**
     * Granted only when both the runtime permission and the system switch allow notifications.
     */
    GRANTED,           // 权限已授予
    DENIED_PERMISSION, // 缺少POST_NOTIFICATIONS权限
    DENIED_SYSTEM      // 系统通知开关关闭
}
