/*
 * Mirrors lifecycle events into a Boolean state, which becomes true on resume and false on pause,
 * stop or destroy.
 */
package com.torlavel.social.ui.screens.profile.card

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class ResumeStateObserver(
    private val resumedState: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resumedState.value = true
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_DESTROY,
            -> resumedState.value = false

            else -> Unit
        }
    }
}
