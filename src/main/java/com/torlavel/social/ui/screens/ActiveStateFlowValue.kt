/*
 * Wraps a StateFlow read in produceState and leaves the gated collection to
 * collectActiveStateFlowValue.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import com.torlavel.social.ui.screens.discover.collectActiveStateFlowValue
import kotlinx.coroutines.flow.StateFlow

/**
 * Reads a state flow as Compose state only while [active]; an inactive page keeps the value read
 * when the effect started, so pages away from the viewport do not recompose on every emission.
 * [traceName] names the read for tracing.
 */
@Composable
internal fun <T> rememberActiveStateFlowValue(
    flow: StateFlow<T>,
    active: Boolean,
    traceName: String
): T {
    // Collection restarts whenever flow or active changes; flow.value seeds the state only on
    // first composition.
    val state = produceState<Any?>(flow.value, flow, active) {
        collectActiveStateFlowValue(flow, active)
    }
    @Suppress("UNCHECKED_CAST")
    return state.value as T
}
