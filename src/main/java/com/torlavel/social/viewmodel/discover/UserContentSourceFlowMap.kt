/*
 * Flow that exposes only the content source of each upstream UserFeedsState, delegating the
 * per-value mapping to UserContentSourceCollector.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class UserContentSourceFlowMap(
    private val upstream: Flow<UserFeedsState?>
) : Flow<DiscoverContentSource?> {
    override suspend fun collect(collector: FlowCollector<DiscoverContentSource?>) {
        upstream.collect(UserContentSourceCollector(collector))
    }
}
