package com.torlavel.social.data.interaction

import com.torlavel.social.model.MomentStatus
import com.torlavel.social.model.foundation.RiskDispositionType
import app.social.model.Moment

/**
 * Decides whether the viewer may open the moment: deleted moments are never shown,
 * private or self-visible ones only to their owner.
 */
fun decideMomentEntry(
    moment: Moment,
    viewerUserId: String,
): MomentEntryDecision {
    // Owner check trims only the viewer id, and a blank owner id never matches, so blank-vs-blank
    // is not ownership.
    val isViewerOwner = moment.userId.isNotBlank() && moment.userId == viewerUserId.trim()
    // Deletion is checked before ownership, so even the owner cannot open a deleted moment.
    if (moment.status == MomentStatus.Deleted.value) return MomentEntryDecision.Unavailable
    if (moment.status == MomentStatus.Private.value && !isViewerOwner) {
        return MomentEntryDecision.Unavailable
    }
    // A null riskInfo counts as no restriction.
    if (moment.riskInfo?.dispositionType == RiskDispositionType.SelfVisible && !isViewerOwner) {
        return MomentEntryDecision.Unavailable
    }
    return MomentEntryDecision.Open
}
