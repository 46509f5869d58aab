/*
 * Wraps a flow of nullable ints so that each collector receives RelationStage values, converted
 * per item by RelationshipStageCollector.
 */
package com.torlavel.social.data

import com.torlavel.social.model.conversation.RelationStage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class RelationshipStageFlow(
    private val upstream: Flow<Int?>
) : Flow<RelationStage?> {
    override suspend fun collect(collector: FlowCollector<RelationStage?>) {
        upstream.collect(RelationshipStageCollector(collector))
    }
}
