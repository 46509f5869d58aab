package com.torlavel.social.viewmodel.status

import com.torlavel.social.viewmodel.status.StatusOptionCatalog.Moment

/**
 * Passes the edited moment's author as performer so reconciliation targets that user's
 * notifications, tagged with the caller's generation.
 */
internal suspend fun UpdateStatusViewModel.reconcileAfterEdit(
    momentId: String,
    original: Moment,
    reconcileGeneration: Long
) {
    notificationDetailRepository.reconcileMomentAfterEdit(
        momentId = momentId,
        performerUserId = original.userId,
        reconcileGeneration = reconcileGeneration
    )
}
