package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.ui.navigation.ConversationDetailRoute

/**
 * The route is supplied by a suspend call.
 */
interface ConversationDetailRouteProvider {
    suspend fun getConversationDetailRoute(): ConversationDetailRoute
}
