/*
 * A closed set of one-off effects for the moment feed: navigating to a conversation or report
 * route, a success haptic for a moment id, and two toasts, one of which carries a failure kind.
 * Because the interface is sealed, a when over it can cover every case without an else branch.
 */
package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.UserReportOptionRoute

sealed interface MomentFeedEffect {
    data class NavigateConversation(
        val route: ConversationDetailRoute,
    ) : MomentFeedEffect

    data class NavigateReport(
        val route: UserReportOptionRoute,
    ) : MomentFeedEffect

    data class DispatchSucceededHaptic(
        val momentId: String,
    ) : MomentFeedEffect

    data class DispatchFailureToast(
        val message: String,
        val kind: MomentFeedDispatchFailureToastKind,
    ) : MomentFeedEffect

    data class Toast(
        val message: String,
    ) : MomentFeedEffect
}
