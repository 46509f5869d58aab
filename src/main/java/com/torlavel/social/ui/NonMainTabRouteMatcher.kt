/*
 * Predicate that negates isMainTabFadeOrConversationRoute, so it accepts every entry that
 * extension rejects.
 */
package com.torlavel.social.ui

import androidx.navigation.NavBackStackEntry
import com.torlavel.social.ui.components.composable.isMainTabFadeOrConversationRoute

internal val NonMainTabRouteMatcher: (NavBackStackEntry) -> Boolean = { backStackEntry ->
    !backStackEntry.isMainTabFadeOrConversationRoute()
}
