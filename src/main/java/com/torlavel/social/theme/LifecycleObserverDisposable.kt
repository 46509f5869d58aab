/*
 * Unregisters the held observer from the owner's lifecycle when the disposable effect ends, so it
 * stops receiving lifecycle events after that point.
 */
package com.torlavel.social.theme

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
