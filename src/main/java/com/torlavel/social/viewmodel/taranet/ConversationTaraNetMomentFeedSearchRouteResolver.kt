/*
 * Builds a conversation-detail route for TaraNet search from the session id that the resolver
 * returns. The route carries the TaraNet entitlement value and the conversation-search source.
 */
package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.data.conversation.MainTaraSessionIdResolver
import com.torlavel.social.model.EntitlementType
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationDetailSource

class ConversationTaraNetMomentFeedSearchRouteResolver(
    private val mainTaraSessionIdResolver: MainTaraSessionIdResolver,
) : ConversationDetailRouteProvider {
    override suspend fun resolveMainTaraNetSearchRoute(): ConversationDetailRoute? {
        // A null id returns early with a null route, so callers must handle the case where there
        // is no route.
        val conversationId = mainTaraSessionIdResolver.resolve() ?: return null
        return ConversationDetailRoute(
            sessionId = conversationId,
            initialTaraEntitlementType = EntitlementType.TaraNet.value,
            source = ConversationDetailSource.ConversationSearch,
        )
    }
}
