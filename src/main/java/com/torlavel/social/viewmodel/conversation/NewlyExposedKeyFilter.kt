/*
 * Predicate that accepts a reveal key only when the view model approves its statistic ids and the
 * key is neither revealed nor already exposed.
 */
package com.torlavel.social.viewmodel.conversation

internal class NewlyExposedKeyFilter(
    private val viewModel: ConversationDetailViewModel,
) : (BlockedMessageRevealKey) -> Boolean {
    override operator fun invoke(key: BlockedMessageRevealKey): Boolean {
        return viewModel.hasValidStatisticIds(key) &&
            key !in viewModel.revealedBlockedMessageKeys &&
            key !in viewModel.exposedBlockedMessageKeys
    }
}
