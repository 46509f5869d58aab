/*
 * Fetches the next page of interaction notifications for the given owner by passing the request to
 * the notification repository and returning its result unchanged.
 */
package com.torlavel.social.viewmodel.interaction

import com.torlavel.social.data.interaction.NotificationSyncResult
import com.torlavel.social.model.interaction.NotificationKind

internal suspend fun InteractionViewModel.appendNotificationPage(
    ownerUserId: String
): Result<NotificationSyncResult> {
    return notificationRepository.appendPage(
        kind = NotificationKind.Interaction,
        ownerUserId = ownerUserId
    )
}
