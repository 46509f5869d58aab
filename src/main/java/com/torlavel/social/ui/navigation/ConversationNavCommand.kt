/*
 * Navigation commands: open a conversation by detail route, go back, or dismiss.
 */
package com.torlavel.social.ui.navigation

sealed class ConversationNavCommand {
    data class NavigateToConversation(val route: ConversationDetailRoute) : ConversationNavCommand()
    object Back : ConversationNavCommand()
    object Dismiss : ConversationNavCommand()
}
