/*
 * Tells the view model whether the reply recall child route now covers the conversation, by
 * comparing the current back stack entry with the conversation's own entry each time it is
 * invoked.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ConversationCoverageUpdater(
    private val viewModel: ConversationDetailViewModel,
    private val originalConversationEntry: NavBackStackEntry?,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        val currentEntry = navController.currentBackStackEntry
        // Compares by identity: true only when both entries exist and differ, while a null
        // original entry or an empty back stack reports false.
        viewModel.setReplyRecallChildRouteCovered(
            originalConversationEntry != null && currentEntry != null &&
                currentEntry !== originalConversationEntry
        )
    }
}
