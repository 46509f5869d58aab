/*
 * Holds one interaction notice; its interactionType, actor userId and target entryId are the
 * inputs toInteractionKey uses to build its key.
 */
package app.notification

data class InteractionNotification(
    val interactionId: String,
    val interactionType: Int,
    val actor: NotificationActor,
    val target: InteractionNotificationTarget,
    val text: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long
)
