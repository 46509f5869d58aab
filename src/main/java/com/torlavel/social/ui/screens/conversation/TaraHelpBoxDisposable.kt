/*
 * Ends the help box detail effect by detaching the lifecycle observer, then having the view model
 * mark the box read, mark the detail route as no longer on top, and cache the chat user id.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel

/** Removes the lifecycle observer, marks the help box read and leaves the detail route. */
private class TaraHelpBoxDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val viewModel: TaraNetViewModel,
    private val boxItemId: String,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        viewModel.apply {
            markTaraHelpBoxRead(boxItemId)
            onDetailRouteTopChanged(false)
            saveChatUserIdToCache()
        }
    }
}
