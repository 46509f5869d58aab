/*
 * Declares one callback that asks its implementer to request notification permission.
 */
package notification.permission

interface NotificationPermissionRequestListener {
    fun requestNotificationPermission()
}
