/*
 * Forwards each value the flow emits into the produceState scope, so its state tracks the latest
 * value.
 */
package com.torlavel.social.ui.screens

private class ActiveStateFlowCollector(
    private val scope: androidx.compose.runtime.ProduceStateScope<Any?>,
) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        scope.value = value
    }
}
