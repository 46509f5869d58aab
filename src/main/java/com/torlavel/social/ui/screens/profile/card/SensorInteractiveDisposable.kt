/*
 * Undoes the lifecycle and window-focus registrations made by SensorInteractiveEffectLambda, then
 * sets both flags to false.
 */
package com.torlavel.social.ui.screens.profile.card

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class SensorInteractiveDisposable(
    val lifecycleOwner: LifecycleOwner,
    val lifecycleObserver: LifecycleEventObserver,
    val view: View,
    val windowFocusListener: ViewTreeObserver.OnWindowFocusChangeListener,
    val resumedState: MutableState<Boolean>,
    val focusedState: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, so removal
        // is skipped in that case.
        if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
        }
        // Both flags are reset so readers see the card as inactive once the effect is gone,
        // whatever the last event was.
        resumedState.value = false
        focusedState.value = false
    }
}
