/*
 * Undoes the screen's setup when its effect leaves composition: the navigation listener and
 * lifecycle observer it was given are unregistered, then any expanded swipe row is collapsed.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.conversation.ConversationRowExpansionController

/** Removes the destination listener and lifecycle observer and collapses an open row on dispose. */
internal class ConversationBoxScreenDisposable(
    private val navController: NavController,
    private val destinationListener: NavController.OnDestinationChangedListener,
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val swipeState: ConversationRowExpansionController
) : DisposableEffectResult {
    override fun dispose() {
        navController.removeOnDestinationChangedListener(destinationListener)
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // The collapse runs only while the controller reports enabled, the same guard the ON_STOP
        // observer uses, so disposal never collapses a disabled controller.
        if (swipeState.enabled) {
            swipeState.collapseRow()
        }
    }
}
