/*
 * Stands in for an inbox action handler that does nothing: every call returns a failed Result
 * holding an IllegalArgumentException, so callers must handle the failure.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.foundation.InboxAction
import app.profile.ConversationInboxActionResult
import app.profile.ConversationInboxTarget
import app.profile.InboxActions

private object InactiveConversationInboxActionGateway : InboxActions {
    override suspend fun applyAction(
        target: ConversationInboxTarget,
        action: InboxAction
    ): Result<ConversationInboxActionResult> = Result.failure(
        IllegalArgumentException("ConversationInboxActionGateway is unavailable")
    )

    /**
     * Fails the same way as applyAction and never inspects the target.
     */
    override suspend fun markUnread(target: ConversationInboxTarget): Result<ConversationInboxActionResult> =
        Result.failure(IllegalArgumentException("ConversationInboxActionGateway is unavailable"))
}
