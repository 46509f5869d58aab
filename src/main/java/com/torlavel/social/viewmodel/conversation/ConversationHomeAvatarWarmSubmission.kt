/*
 * Groups one avatar warm-up submission: two counts, a batch id, a queue snapshot, reserved
 * requests and an optional finished tally.
 */
package com.torlavel.social.viewmodel.conversation

internal data class ConversationHomeAvatarWarmSubmission(
    val rows: Int,
    val selected: Int,
    val batchId: Long,
    val queueSnapshot: ConversationHomeAvatarQueueSnapshot,
    val reserved: List<ConversationHomeAvatarWarmRequest>,
    val completedBatch: AvatarLoadTally?,
)
