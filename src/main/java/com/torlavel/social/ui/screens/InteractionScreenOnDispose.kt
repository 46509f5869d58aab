/*
 * Undoes the screen's lifecycle setup when the effect leaves composition by detaching the observer
 * from the owner's lifecycle and marking the page as not visible.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class InteractionScreenOnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val isPageVisible: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // Cleared here because the removed observer can no longer report a later pause.
        isPageVisible.value = false
    }
}
