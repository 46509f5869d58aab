/*
 * Wraps a conversation detail route; its string form reads Detail(route=...).
 */
package com.torlavel.social.ui.navigation

internal data class ConversationDetailDestination(
    val route: ConversationDetailRoute,
) {
    override fun toString(): String = "Detail(route=$route)"
}
