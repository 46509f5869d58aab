package com.torlavel.social.ui.components.popup

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

/**
 * Removes the pre-draw listener when the effect leaves composition.
 */
private class AnchoredChatPopupDisposer(
    private val observer: ViewTreeObserver,
    private val listener: ViewTreeObserver.OnPreDrawListener,
    private val view: View,
) : DisposableEffectResult {
    override fun dispose() {
        // A dead observer can no longer be used, so fall back to the view's current one.
        if (observer.isAlive) observer.removeOnPreDrawListener(listener) else view.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}
