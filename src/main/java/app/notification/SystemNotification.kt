/*
 * Holds a system notice with text content, an unread flag and creation and update times.
 */
package app.notification

data class SystemNotification(
    val notificationId: String,
    val content: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long
)
