package com.torlavel.social.ui.screens

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.StateFlow

// Seeds the state with the flow's current value; while active, keeps mirroring every emission.
internal suspend fun <T> ProduceStateScope<T>.collectActiveStateFlow(
    flow: StateFlow<T>,
    active: Boolean
) {
    // Seeding first means an inactive caller still shows the current value instead of the initial
    // state.
    value = flow.value
    if (!active) return
    // Suspends until cancelled, since a StateFlow never completes.
    flow.collect { value = it }
}
