/*
 * Supplies the dispose side of a chat route's DisposableEffect. Nothing runs on entry. On leaving
 * composition, a route that came from auto-connect asks AutoConnectSessionStore for a chat-accept
 * route. It then tells the discover view model either to clear that run's completed thinking state
 * or to discard the completed run.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class ChatRouteDisposeEffectFactory(

    private val route: ConversationDetailRoute,

    private val discoverViewModel: DiscoverViewModel?,

) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult = object : DisposableEffectResult {

        override fun dispose() {

            val targetUserId = route.autoConnectTargetUserId

            // Example: a null or blank target user id, or a null or blank run id, returns here, so
            // neither view model call is made.
            if (targetUserId.isNullOrBlank()) return

            val runId = route.autoConnectRunId ?: return

            if (runId.isBlank()) return

            val chatRoute =

                AutoConnectSessionStore.findChatAcceptRoute(

                    targetUserId = route.autoConnectTargetUserId,

                    runId = route.autoConnectRunId,

                )

            // A found accept route keeps the run and clears only its thinking state. With no
            // route, the completed run is discarded. A null discoverViewModel skips both calls.
            val shouldShowChatTypewriter = chatRoute != null

            if (shouldShowChatTypewriter) {

                discoverViewModel?.clearCompletedAutoConnectThinkingForChatRouteClose(

                    targetUserId = route.autoConnectTargetUserId,

                    runId = route.autoConnectRunId,

                )

            } else {

                discoverViewModel?.discardCompletedAutoConnectForChatRouteClose(

                    targetUserId = route.autoConnectTargetUserId,

                    runId = route.autoConnectRunId,

                )

            }

        }

    }

}
