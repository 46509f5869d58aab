/*
 * Pairs a Moment with its author's user id, name, avatar, agent id and agent type for one feed
 * card, plus an optional relationship and dispatch state.
 */
package app.social.model

import com.torlavel.social.model.conversation.RelationshipContainer

data class MomentFeedCardUiModel(
    val moment: Moment,
    val authorUserId: String,
    val authorName: String,
    val authorAvatarUrl: String?,
    val authorAgentId: String,
    val authorAgentType: Int,
    val relationshipContainer: RelationshipContainer? = null,
    val isDispatchTaraSent: Boolean = false,
    val dispatchTaraSessionId: String? = null
) {
    companion object {
        @JvmStatic
        fun withDispatchTaraSessionId(
            item: MomentFeedCardUiModel,
            sessionId: String?
        ): MomentFeedCardUiModel {
            // The sent flag becomes true even when sessionId is null, so a null id still marks the
            // card as sent; all other fields carry over unchanged.
            return item.copy(
                isDispatchTaraSent = true,
                dispatchTaraSessionId = sessionId
            )
        }
    }
}
