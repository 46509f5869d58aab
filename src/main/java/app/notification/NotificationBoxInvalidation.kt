/*
 * Carries a single NotificationKind, the kind of notification box it concerns.
 */
package app.notification

import com.torlavel.social.model.interaction.NotificationKind

data class NotificationBoxInvalidation(
    val kind: NotificationKind
)
