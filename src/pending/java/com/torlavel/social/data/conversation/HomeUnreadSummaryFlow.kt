/*
 * Passes each unread summary from upstream through HomeUnreadSummaryMapCollector, which gets the
 * repository along with the downstream collector. Collection is cold, so upstream starts again for
 * every collector.
 */
package com.torlavel.social.data.conversation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HomeUnreadSummaryFlow(
    private val upstream: Flow<ConversationUnreadSummary>,
    private val repository: ConversationRepository
) : Flow<ConversationUnreadSummary> {
    override suspend fun collect(collector: FlowCollector<ConversationUnreadSummary>) {
        upstream.collect(HomeUnreadSummaryMapCollector(collector, repository))
    }
}
