/*
 * Identifies the entry an interaction targets; toInteractionKey uses entryType and entryId for
 * likes.
 */
package app.notification

import app.social.model.Moment

data class InteractionNotificationTarget(
    val entryType: Int,
    val entryId: String,
    val moment: Moment?,
    val followMomentId: String?,
    val followMoment: Moment?
)
