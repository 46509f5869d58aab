package com.torlavel.social.data.conversation

/**
 * Selects proof keys whose requestScope equals the given scope exactly.
 */
private class RegisterRequestScopeFilter(
    private val requestScope: Long
) : (ConversationHistoryPageStore.TargetPageProofKey) -> Boolean {
    override fun invoke(key: ConversationHistoryPageStore.TargetPageProofKey): Boolean {
        return key.requestScope == requestScope
    }
}
