/*
 * Maps a target, its stored allowed set and the trigger points to a decision, checking membership
 * first, then absent trigger points, then the first threshold.
 */
package com.torlavel.social.data

/** Decides admission from a fresh storage snapshot without touching Android or storage. */
internal object PublishChatAdmissionEvaluator {
    fun evaluate(
        targetId: String,
        allowedPeerIds: Set<String>,
        triggerPoints: List<Int>?,
    ): PublishChatAdmissionDecision = when {
        targetId in allowedPeerIds -> PublishChatAdmissionDecision.AlreadyAllowed
        triggerPoints.isNullOrEmpty() -> PublishChatAdmissionDecision.AllowWithoutRecord
        // Counts the target as already added: with 2 stored ids and a first point of 3, 2+1>=3
        // blocks; with 1 stored id, 2<3 allows and records.
        allowedPeerIds.size + 1 >= triggerPoints.first() -> PublishChatAdmissionDecision.BlockedByPublishGuide
        else -> PublishChatAdmissionDecision.AllowAndRecord
    }
}
