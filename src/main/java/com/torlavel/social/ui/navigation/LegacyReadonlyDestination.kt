/*
 * Wraps a legacy read-only conversation route; its string form reads LegacyReadonly(route=...).
 */
package com.torlavel.social.ui.navigation

internal data class LegacyReadonlyDestination(
    val route: LegacyConversationReadonlyRoute,
) {
    override fun toString(): String = "LegacyReadonly(route=$route)"
}
