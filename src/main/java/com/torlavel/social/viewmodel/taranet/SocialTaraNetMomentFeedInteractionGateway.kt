/*
 * Implements TaraNetService by forwarding each call to the social or conversation repository.
 * Hiding an author's updates blocks that user in the moment feed. The cursor lookup returns the
 * locally stored mutual group session id for the given target user.
 */
package com.torlavel.social.viewmodel.taranet

import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository

class SocialTaraNetMomentFeedInteractionGateway(
    private val socialRepository: SocialRepository,
    private val conversationRepository: ConversationRepository
) : TaraNetService {

    override suspend fun hideAuthorUpdates(targetUserId: String): Result<Unit> {
        return socialRepository.blockMomentFeedUser(targetUserId)
    }

    override suspend fun fetchNextCursor(filter: String): String? {
        return conversationRepository.findLocalMutualTaraGroupSessionIdByTargetUserId(filter)
    }

    override suspend fun setMomentLiked(likeId: String, isLiked: Boolean): Result<Unit> {
        // true maps to a Like report and false to CancelLike.
        val state = if (isLiked) BehaviorType.Like else BehaviorType.CancelLike

        return socialRepository.reportBehavior(
            state.value,
            EntryType.Moment.value,
            listOf(likeId)
        ).onSuccess {
            // Local like state changes only after the behavior report succeeds; a failed report
            // leaves it untouched and the failure is returned.
            socialRepository.updateLikeState(likeId, isLiked)
        }
    }
}
