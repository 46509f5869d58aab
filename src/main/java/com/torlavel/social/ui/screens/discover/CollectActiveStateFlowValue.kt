/*
 * Seeds produceState with the flow's current value, and mirrors later values only when active.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.flow.StateFlow

internal suspend fun ProduceStateScope<Any?>.collectActiveStateFlowValue(flow: StateFlow<Any?>, active: Boolean) {
    value = flow.value
    // Collecting a StateFlow never completes, so this call suspends until the scope is cancelled.
    if (active) flow.collect(ActiveStateFlowCollector(this))
}
