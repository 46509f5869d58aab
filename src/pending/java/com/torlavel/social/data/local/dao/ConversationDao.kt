package com.torlavel.social.data.local.dao

import com.torlavel.social.data.conversation.ConversationInboxActionMutation
import com.torlavel.social.data.conversation.ConversationInboxActionProjection
import com.torlavel.social.data.conversation.ConversationInboxActionReducer
import com.torlavel.social.data.conversation.ConversationRefreshActionSnapshot
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.toActionProjection
import com.torlavel.social.model.conversation.InboxItemState

/**
 * Equal update times do not count as older, so a tie lets the incoming row win; only a strictly
 * smaller timestamp marks it stale.
 */
private fun ConversationListItemEntity.isOlderRowThan(
        current: ConversationListItemEntity
    ): Boolean {
        if (updateTimeMs < current.updateTimeMs) return true
        return false
    }

    /**
     * Uses >= so an incoming message with the same updateVersion still replaces the stored one;
     * only a lower version is kept out.
     */
    private fun ConversationMessageEntity.shouldReplace(
        existing: ConversationMessageEntity
    ): Boolean = updateVersion >= existing.updateVersion

/**
 * Keeps the larger inbox event time of the two rows, so a refresh carrying an older event time,
 * such as 100 against a stored 250, never moves it back.
 */
private fun ConversationListItemEntity.preserveInboxEventVersion(
        current: ConversationListItemEntity
    ): ConversationListItemEntity {
        return copy(
            lastInboxEventTimeMs = maxOf(lastInboxEventTimeMs, current.lastInboxEventTimeMs)
        )
    }

/**
 * The home-refresh merge is applied only when the stored row has no action id or type and is not a
 * user-hidden row with a hiddenAtSeq boundary; otherwise the stored projection is returned
 * unchanged.
 */
private fun ConversationListItemEntity.actionProjectionWithoutSnapshot(
        current: ConversationListItemEntity
    ): ConversationInboxActionProjection {
        val currentProjection = current.toActionProjection()
        val hasActionIdentity = currentProjection.envelope.actionId != null ||
            currentProjection.envelope.actionType != null
        val retainedHiddenBoundary = currentProjection.inboxState == InboxItemState.UserHidden &&
            currentProjection.envelope.hiddenAtSeq != null
        if (!hasActionIdentity && !retainedHiddenBoundary) {
            return ConversationInboxActionReducer.reduce(
                current = currentProjection,
                mutation = ConversationInboxActionMutation.MergeHomeRefresh(
                    snapshot = toActionProjection(),
                    refreshSnapshot = ConversationRefreshActionSnapshot.from(currentProjection.envelope)
                )
            )
        }
        return currentProjection
    }
