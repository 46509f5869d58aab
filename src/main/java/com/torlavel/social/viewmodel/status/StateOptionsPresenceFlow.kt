/*
 * Turns each upstream bottom-bar state into whether its state options are non-null. It emits one
 * Boolean per upstream value, repeats included.
 */
package com.torlavel.social.viewmodel.status

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** 上流の状態ごとに、状態オプションが読み込まれているかどうかを流す。 */
private class StateOptionsPresenceFlow(
    private val upstream: Flow<UpdateStatusBottomBarState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect call starts a fresh collection of the upstream.
        upstream.collect { transitionScheduler ->
            collector.emit(transitionScheduler.stateOptions != null)
        }
    }
}
