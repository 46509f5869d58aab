package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

/**
 * Runs the quick emoji page flush and finishes the original conversation entry before invoking
 * navigate, so the old entry is not left on the stack.
 */
private suspend fun finishConversationThen(
    navController: NavController,
    originalConversationEntry: NavBackStackEntry,
    viewModel: ConversationDetailViewModel,
    navigate: () -> Unit
) {
    finishConversationEntryBeforeNavigation(
        navController = navController,
        originalConversationEntry = originalConversationEntry,
        vaultQuickEmojiPageFlushBeforeFinish = viewModel::finishQuickEmojiPageBeforeClose,
        navigate = navigate
    )
}
