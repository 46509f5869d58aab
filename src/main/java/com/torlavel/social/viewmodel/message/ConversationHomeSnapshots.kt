/*
 * Pairs each home item list from the observed flow with the same refresh state, and forwards every
 * pair to the collector until that flow ends.
 */
package com.torlavel.social.viewmodel.message

import com.torlavel.social.model.conversation.ConversationListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<Pair<List<ConversationListItem>, ConversationHomeRefreshState>>.emitConversationHomeSnapshots(
    refresh: ConversationHomeRefreshState,
    observeHomeItems: () -> Flow<List<ConversationListItem>>,
) {
    emitAll(observeHomeItems().map { items -> items to refresh })
}
