/*
 * Cleans up when the effect leaves. It unregisters the lifecycle observer, then cancels the
 * admission job held in state, if there is one.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class DiscoverScreen2OnDispose(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleObserver: LifecycleEventObserver,
    private val admissionJobState: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer first stops any later lifecycle callbacks from reaching it. The
        // job reference remains in state after it is cancelled.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        admissionJobState.value?.cancel()
    }
}
