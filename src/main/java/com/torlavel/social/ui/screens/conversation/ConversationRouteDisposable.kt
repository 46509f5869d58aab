/*
 * Ends route observation: on dispose it removes the observer and, when another back stack entry
 * has replaced the conversation entry on top, marks the reply recall child route as covered in the
 * view model.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

private class ConversationRouteDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val originalEntry: NavBackStackEntry?,
    private val navController: NavController,
    private val viewModel: ConversationDetailViewModel
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        val currentEntry = navController.currentBackStackEntry
        // Unlike ConversationCoverageUpdater, this only ever sets true; a null original entry, an
        // empty back stack or the same entry leaves the view model untouched.
        if (originalEntry != null && currentEntry != null && currentEntry !== originalEntry) {
            viewModel.setReplyRecallChildRouteCovered(true)
        }
    }
}
