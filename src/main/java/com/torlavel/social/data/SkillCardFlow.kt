package com.torlavel.social.data

import app.social.model.SkillCard
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that emits domain [SkillCard]? from a stream of raw [SkillCardWithSkills]? rows.
 */
internal class SkillCardFlow(
    private val upstream: Flow<SkillCardWithSkills?>,
    private val filterDeleted: Boolean,
) : Flow<SkillCard?> {
    override suspend fun collect(collector: FlowCollector<SkillCard?>) {
        // The filterDeleted flag is fixed per flow instance, so every emission of one flow is
        // filtered the same way.
        upstream.collect(SkillCardFlowCollector(collector, filterDeleted))
    }
}
