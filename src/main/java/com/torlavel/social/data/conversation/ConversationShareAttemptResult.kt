/*
 * Pairs a share attempt id with its success or failure outcome.
 */
package com.torlavel.social.data.conversation

data class ConversationShareAttemptResult(
    val attemptId: ShareAttemptId,
    val result: Result<Unit>,
)
