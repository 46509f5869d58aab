/*
 * Flow collector that calls onLoadMore for every emitted value, whether true or false.
 */
package com.torlavel.social.ui.components.moment

import kotlinx.coroutines.flow.FlowCollector

/* compiled from: MomentList.kt */
class MomentLoadMoreCollector(val onLoadMore: () -> Unit) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onLoadMore()
    }
}
