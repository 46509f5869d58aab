package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

/**
 * Saves the conversation draft while the original conversation entry is still on top, then invokes
 * navigate; once another entry is on top, neither runs.
 */
private suspend fun finishConversationThen(
    navController: NavController,
    originalConversationEntry: NavBackStackEntry,
    viewModel: ConversationDetailViewModel,
    navigate: () -> Unit
) {
    finishConversationEntryBeforeNavigation(
        navController = navController,
        launchedBackStackEntry = originalConversationEntry,
        finishConversationThen = viewModel::saveEntryDraftBeforeClose,
        showSearchLanding = navigate
    )
}
