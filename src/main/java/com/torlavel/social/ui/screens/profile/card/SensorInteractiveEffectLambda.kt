/*
 * Tracks lifecycle resume and window focus for a DisposableEffect. Each invoke builds a fresh
 * ResumeStateObserver and WindowFocusTracker and registers them on the lifecycle and on the view's
 * ViewTreeObserver. It then hands the same instances to SensorInteractiveDisposable, which removes
 * them and clears both states on dispose.
 */
package com.torlavel.social.ui.screens.profile.card

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

internal class SensorInteractiveEffectLambda(
    private val lifecycleOwner: LifecycleOwner,
    private val view: View,
    private val resumedState: MutableState<Boolean>,
    private val focusedState: MutableState<Boolean>,
) : (androidx.compose.runtime.DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(
        disposableEffectScope: androidx.compose.runtime.DisposableEffectScope,
    ): DisposableEffectResult {
        val lifecycleObserver = ResumeStateObserver(resumedState)
        val windowFocusListener = WindowFocusTracker(focusedState)
        // A Lifecycle brings a newly added observer up to its current state, so an owner that is
        // already resumed sets the flag at once.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        view.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
        return SensorInteractiveDisposable(
            lifecycleOwner = lifecycleOwner,
            lifecycleObserver = lifecycleObserver,
            view = view,
            windowFocusListener = windowFocusListener,
            resumedState = resumedState,
            focusedState = focusedState,
        )
    }
}
