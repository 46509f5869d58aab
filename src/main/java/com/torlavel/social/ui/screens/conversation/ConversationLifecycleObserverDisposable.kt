/*
 * Disposal result that detaches the lifecycle observer from its owner when the effect leaves
 * composition or restarts, so no further events reach the observer.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ConversationLifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
