/*
 * Three navigation states with no data: idle, loading and done.
 */
package com.torlavel.social.ui.navigation

sealed class ConversationNavState {
    object Idle : ConversationNavState()
    object Loading : ConversationNavState()
    object Done : ConversationNavState()
}
