/*
 * Handles each scroll effect from a flow in three steps: it syncs the list against the effect's
 * expected head id, scrolls to the top if the predicate allows it, and then reports the effect id
 * as handled. The steps suspend in that order, so under normal collection the next effect waits
 * until this one returns.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.interaction.InteractionScrollEffect
import kotlinx.coroutines.flow.FlowCollector

private class ScrollEffectCollector(
    private val syncFromHead: suspend (String?) -> Unit,
    private val shouldScrollToTop: (InteractionScrollEffect) -> Boolean,
    private val scrollToTop: suspend () -> Unit,
    private val acknowledgeEffect: (Long) -> Unit,
) : FlowCollector<InteractionScrollEffect> {
    override suspend fun emit(value: InteractionScrollEffect) {
        // The effect is acknowledged even when syncing or scrolling fails
        try {
            syncFromHead(value.expectedHeadId)
            if (shouldScrollToTop(value)) {
                scrollToTop.invoke()
            }
        } finally {
            acknowledgeEffect(value.effectId)
        }
    }
}
