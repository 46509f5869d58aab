package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.ui.navigation.ConversationDetailRoute

/**
 * The route is supplied by a suspend call; null when there is none to open.
 */
interface ConversationDetailRouteProvider {
    suspend fun resolveMainTaraNetSearchRoute(): ConversationDetailRoute?
}
