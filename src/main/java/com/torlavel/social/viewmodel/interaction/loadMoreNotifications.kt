/*
 * Appends a page through the sync arbiter, then copies the stored page state's cursor and has-more
 * flag into the UI state.
 */
package com.torlavel.social.viewmodel.interaction

import com.torlavel.social.data.interaction.NotificationSyncArbiter
import com.torlavel.social.model.interaction.NotificationKind
import kotlinx.coroutines.flow.update

internal suspend fun InteractionViewModel.loadMoreNotifications(
    arbiter: NotificationSyncArbiter,
    ownerUserId: String
) {
    // A failed append only updates the error state and skips the cursor refresh.
    if (arbiter.requestAppend().isFailure) {
        _uiState.update { it.withError(false) }
        return
    }
    val state = notificationRepository.getPageState(ownerUserId, NotificationKind.Interaction)
    // With no stored page state, the cursor becomes empty and has-more becomes false.
    _uiState.update { current ->
        current.withNewCursor(
            state?.nextCursor.orEmpty(),
            false,
            state != null && state.hasMore
        )
    }
}
