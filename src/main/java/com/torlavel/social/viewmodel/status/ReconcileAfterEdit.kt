package com.torlavel.social.viewmodel.status

import app.social.model.Moment

/**
 * Passes the edited moment's author as owner so reconciliation targets that user's
 * notifications, tagged with the caller's generation.
 */
internal suspend fun UpdateStatusViewModel.reconcileAfterEdit(
    momentId: String,
    original: Moment,
    reconcileGeneration: Long
) {
    notificationDetailRepository.reconcileMomentAfterEdit(
        momentId = momentId,
        ownerUserId = original.userId,
        reconcileGeneration = reconcileGeneration
    )
}
