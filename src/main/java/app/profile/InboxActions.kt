/*
 * Suspending inbox operations on a conversation target, each returning the outcome or failure as a
 * Result.
 */
package app.profile

import com.torlavel.social.model.foundation.InboxAction

interface InboxActions {
    suspend fun applyAction(
        target: ConversationInboxTarget,
        action: InboxAction
    ): Result<ConversationInboxActionResult>

    suspend fun markUnread(target: ConversationInboxTarget): Result<ConversationInboxActionResult>
}
