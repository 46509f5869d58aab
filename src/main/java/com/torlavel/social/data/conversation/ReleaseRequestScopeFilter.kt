package com.torlavel.social.data.conversation

/**
 * Same exact requestScope match as the register filter, used on release.
 */
private class ReleaseRequestScopeFilter(
    private val requestScope: Long
) : (ConversationHistoryPageStore.TargetPageProofKey) -> Boolean {
    override fun invoke(key: ConversationHistoryPageStore.TargetPageProofKey): Boolean {
        return key.requestScope == requestScope
    }
}
