/*
 * Copies each value the flow emits into the produceState scope, so it becomes that state's current
 * value.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.ProduceStateScope

import kotlinx.coroutines.flow.FlowCollector

class ActiveStateFlowCollector(private val scope: ProduceStateScope<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        scope.value = value
    }
}
