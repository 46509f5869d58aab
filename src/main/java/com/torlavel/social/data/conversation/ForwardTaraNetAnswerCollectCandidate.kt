/*
 * Wraps a possibly null list item as a collection of zero or one candidates.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal class ForwardTaraNetAnswerCollectCandidate {
    suspend operator fun invoke(entity: ConversationListItemEntity?): Collection<ConversationListItemEntity> {
        return listOfNotNull(entity)
    }
}
