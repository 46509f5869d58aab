/*
 * Watches the target user's block type, sharing a ref that holds the last value so the collector
 * can spot a block being lifted.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.SocialRepository
import kotlin.jvm.internal.Ref

internal suspend fun ConversationDetailViewModel.observeLocalBlockStatus(
    repository: SocialRepository,
    normalizedTargetUserId: String
) {
    val previous = Ref.ObjectRef<Int?>()
    repository.observeBlackType(normalizedTargetUserId).collect(
        LocalBlockStatusCollector(previous, this, normalizedTargetUserId)
    )
}
