/*
 * Collects a Boolean flow, calling onTrigger once per emitted true and ignoring each false.
 */
package com.torlavel.social.ui.screens.conversation

import kotlinx.coroutines.flow.FlowCollector

internal class ConversationMessageListPaginationCollector(
    private val onTrigger: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) onTrigger()
    }
}
