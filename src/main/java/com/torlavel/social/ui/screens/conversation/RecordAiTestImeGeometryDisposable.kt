/*
 * Removes a draw listener from the view's tree observer when the owning DisposableEffect is
 * disposed.
 */
package com.torlavel.social.ui.screens.conversation

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class RecordAiTestImeGeometryDisposable(
    val treeObserver: ViewTreeObserver,
    val view: View,
    val drawListener: ViewTreeObserver.OnDrawListener,
) : DisposableEffectResult {
    override fun dispose() {
        val observer = treeObserver
        // If the captured observer has died, this falls back to the view's current observer.
        val target = if (observer.isAlive) observer else view.viewTreeObserver
        if (target.isAlive) {
            target.removeOnDrawListener(drawListener)
        }
    }
}
