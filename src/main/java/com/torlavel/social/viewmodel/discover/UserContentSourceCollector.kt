/*
 * Maps each upstream value, cast to UserFeedsState, to its contentSource and forwards it
 * downstream.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.FlowCollector

class UserContentSourceCollector<T>(
    private val downstream: FlowCollector<DiscoverContentSource?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val source = (value as UserFeedsState).contentSource
        downstream.emit(source)
    }
}
