/*
 * Flow collector that forwards each non-null moment as a one-element list and drops nulls, so the
 * callback never receives an empty list.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.viewmodel.taranet.TaraNetVisibleMoment
import kotlinx.coroutines.flow.FlowCollector

class LatestMomentCollector(
    private val onLatestMoments: (List<TaraNetVisibleMoment>) -> Unit
) : FlowCollector<TaraNetVisibleMoment?> {
    override suspend fun emit(value: TaraNetVisibleMoment?) {
        if (value != null) {
            onLatestMoments(listOf(value))
        }
    }
}
