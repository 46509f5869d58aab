/*
 * Cleanup result for the message screen's DisposableEffect. When the effect leaves composition, it
 * unregisters the destination listener and the lifecycle observer. It then invalidates and cancels
 * any pending conversation navigation.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.message.MessageViewModel

class MessageScreenDisposable(
    val navController: NavController,
    val destinationListener: NavController.OnDestinationChangedListener,
    val lifecycleOwner: LifecycleOwner,
    val lifecycleObserver: LifecycleEventObserver,
    val pendingConversationNavigation: InvalidationJobHolder,
    val viewModel: MessageViewModel,
) : DisposableEffectResult {

    override fun dispose() {
        navController.removeOnDestinationChangedListener(destinationListener)
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // This runs after both removals, so neither callback is invoked by its source afterwards.
        // A DisposeInvalidator then clears the view model's pending open.
        pendingConversationNavigation.invalidateAndCancelPending(DisposeInvalidator(viewModel))
    }
}
