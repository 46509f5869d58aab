/*
 * Casts each upstream value to a nullable Int and emits the RelationStage with that value; null or
 * unmatched values emit null.
 */
package com.torlavel.social.data

import com.torlavel.social.model.conversation.RelationStage
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
internal class RelationshipStageCollector<T>(
    private val downstream: FlowCollector<RelationStage?>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val relationStage = (value as Int?)?.let { relationStageValue ->
            RelationStage.values().firstOrNull { stage -> stage.value == relationStageValue }
        }
        downstream.emit(relationStage)
    }
}
