/*
 * Bundles the header inputs of the conversation list and, when invoked, renders
 * ConversationTopContext with them.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry

private class ConversationTopContextLambda(
    private val showDisclaimer: Boolean,
    private val showPrivateTaraPrivacyNotice: Boolean,
    private val legacyHistoryEntries: List<ConversationLegacyHistoryEntry>,
    private val onLegacyHistoryClick: (ConversationLegacyHistoryEntry) -> Unit,
) {
    /**
     * As an extension on LazyItemScope, it can only be invoked from within a lazy list item's
     * content.
     */
    @Composable
    fun LazyItemScope.invoke() {
        // The four values are forwarded exactly as they were captured at construction.
        ConversationTopContext(
                    showDisclaimer = showDisclaimer,
                    showPrivateTaraPrivacyNotice = showPrivateTaraPrivacyNotice,
                    legacyHistoryEntries = legacyHistoryEntries,
                    onLegacyHistoryClick = onLegacyHistoryClick,
        )
    }
}
