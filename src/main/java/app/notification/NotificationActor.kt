/*
 * Holds an interaction's actor; a blank userId makes toInteractionKey use the interaction id
 * instead.
 */
package app.notification

data class NotificationActor(
    val userId: String,
    val nickname: String,
    val avatarUrl: String?
)
