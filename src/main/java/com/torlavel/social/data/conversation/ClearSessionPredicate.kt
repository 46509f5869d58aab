/*
 * Predicate that matches target page proof keys whose session ID equals the given one, the same
 * test clearSession applies.
 */
package com.torlavel.social.data.conversation

private class ClearSessionPredicate(
    private val sessionId: String
) : (ConversationHistoryPageStore.TargetPageProofKey) -> Boolean {
    override fun invoke(key: ConversationHistoryPageStore.TargetPageProofKey): Boolean {
        return key.sessionId == sessionId
    }
}
