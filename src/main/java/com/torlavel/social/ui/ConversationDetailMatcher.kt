/*
 * Tests whether a back stack entry shows a conversation detail in its non-full-screen form, as a
 * predicate object usable wherever an entry-to-Boolean function is expected.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import com.torlavel.social.ui.navigation.ConversationDetailRoute

/**
 * 当前 entry 为 [ConversationDetailRoute] 且 [isFullScreenRoute] 不成立时返回 true。
 */
internal object ConversationDetailMatcher : (NavBackStackEntry) -> Boolean {
    override fun invoke(entry: NavBackStackEntry): Boolean {
        // The route check runs first, so isFullScreenRoute is only evaluated for conversation
        // detail entries.
        return entry.destination.hasRoute<ConversationDetailRoute>() && !isFullScreenRoute(entry)
    }
}
