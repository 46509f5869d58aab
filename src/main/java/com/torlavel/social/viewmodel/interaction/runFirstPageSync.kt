/*
 * Syncs the first page of interaction notifications and routes the result to the success or
 * failure handler, passing along any pending invalidation snapshot.
 */
package com.torlavel.social.viewmodel.interaction

import com.torlavel.social.data.interaction.NotificationFirstPageMode
import com.torlavel.social.data.interaction.NotificationSyncResult
import com.torlavel.social.model.interaction.NotificationKind

internal suspend fun InteractionViewModel.runFirstPageSync(
    mode: NotificationFirstPageMode,
    ownerUserId: String
): Result<NotificationSyncResult> {
    // The snapshot is taken and cleared before the sync, so an invalidation set during the call
    // stays for the next sync.
    val snapshot = pendingInvalidation
    pendingInvalidation = null
    try {
        val result = notificationRepository.syncFirstPage(
            kind = NotificationKind.Interaction,
            mode = mode,
            ownerUserId = ownerUserId
        )
        result.fold(
            onSuccess = { outcome -> handleFirstPageResult(ownerUserId, outcome, snapshot) },
            onFailure = { handleFirstPageFailure(ownerUserId) }
        )
        return result
    } finally {
        // Runs even if the sync or a handler throws, so the snapshot's capture is removed on every
        // exit path.
        viewportPolicy.removeCapture(snapshot)
    }
}
