/*
 * Wraps a nullable Int stream so collectors receive non-null values, with null replaced by
 * BlackType.None through a BlackTypeCollector.
 */
package com.torlavel.social.viewmodel.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class BlackTypeFlow(
    private val source: Flow<Int?>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(BlackTypeCollector(collector))
    }
}
