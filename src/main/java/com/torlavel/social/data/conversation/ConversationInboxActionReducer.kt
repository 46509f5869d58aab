/*
 * Computes the next inbox projection of one home row from a single mutation, so an optimistic
 * local action, the server's answer to it, home refreshes and inbox-change notices combine in a
 * fixed way. Only ApplyLocalAction changes the envelope's revision and action id. Every other
 * branch either returns current untouched or carries current's envelope onto the new row. As a
 * result, the action identity that later responses are checked against only moves forward through
 * local actions.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.model.conversation.InboxItemState

/**
 * Folds one [ConversationInboxActionMutation] into the current projection of a home row. A local
 * action that is still in flight wins over refreshes and inbox changes; a server response settles
 * it only when it answers the current action.
 */
internal object ConversationInboxActionReducer {
    /**
     * Pure and total over the sealed mutation type: it never mutates current, and each branch
     * returns current itself or a copy.
     */
    fun reduce(
        current: ConversationInboxActionProjection,
        mutation: ConversationInboxActionMutation,
    ): ConversationInboxActionProjection = when (mutation) {
        is ConversationInboxActionMutation.ApplyLocalAction -> current.copy(
            inboxState = if (mutation.action == ConversationHomeAction.Hide) InboxItemState.UserHidden else current.inboxState,
            envelope = current.envelope.copy(
                revision = current.envelope.revision + 1,
                actionId = mutation.actionId,
                actionType = mutation.action,
                settled = false,
            ),
        )
        is ConversationInboxActionMutation.ApplyCurrentActionResponse -> {
            // Both id and revision must match. Example: Hide as (a1, revision 4), then MarkRead
            // bumps the row to (a2, 5); a late response for (a1, 4) fails here and is dropped.
            val answersCurrent = current.envelope.actionId == mutation.actionId &&
                current.envelope.revision == mutation.revision
            if (!answersCurrent) {
                // A stale response neither changes the row nor settles the envelope, so the newer
                // action stays in flight.
                current
            } else {
                (mutation.candidate ?: current).copy(envelope = current.envelope.copy(settled = true))
            }
        }
        is ConversationInboxActionMutation.MergeHomeRefresh -> {
            // The refresh captured the envelope before fetching. Any change of id, revision or
            // settled flag since then means a local action ran during the refresh, so the fetched
            // row predates it.
            val actionMovedSinceRefresh = current.envelope.actionId != mutation.refreshStart.actionId ||
                current.envelope.revision != mutation.refreshStart.revision ||
                current.envelope.settled != mutation.refreshStart.settled
            // An unchanged but unsettled envelope also blocks the merge, because the row then
            // shows an action the server has not yet answered.
            if (actionMovedSinceRefresh || !current.envelope.settled) {
                current
            } else {
                // Keeps the current envelope so later response checks still compare against the
                // local action's id and revision.
                mutation.candidate.copy(envelope = current.envelope)
            }
        }
        is ConversationInboxActionMutation.MergeInboxChanged ->
            if (!current.envelope.settled) current else mutation.candidate.copy(envelope = current.envelope)
    }
}
