/*
 * Turns each emitted card-with-skills row into a domain skill card, optionally dropping deleted
 * skills, and re-emits it; a null row or missing card yields null.
 */
package com.torlavel.social.data

import app.social.model.Skill
import app.social.model.SkillCard
import com.torlavel.social.data.local.entities.SkillCardWithSkills
import com.torlavel.social.data.local.entities.toSkill
import com.torlavel.social.data.local.entities.toSkillCard
import com.torlavel.social.model.SkillStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that converts a raw [SkillCardWithSkills]? row to a domain [SkillCard]?.
 */
internal class SkillCardFlowCollector(
    private val unsafeFlow: FlowCollector<SkillCard?>,
    private val filterDeleted: Boolean,
) : FlowCollector<SkillCardWithSkills?> {
    override suspend fun emit(value: SkillCardWithSkills?) {
        val cardEntity = value?.skillCard
        // Sorting happens before mapping, so the card keeps its skills in skillOrder sequence.
        val skills: List<Skill>? =
            value
                ?.skills
                ?.sortedBy { it.skillOrder }
                ?.map { skill -> skill.toSkill() }
        val skillCard =
            cardEntity?.let {
                if (filterDeleted) {
                    // Deleted skills are dropped by comparing status to the Deleted value; a
                    // missing list becomes empty.
                    it.toSkillCard(skills?.filter { s -> s.status != SkillStatus.Deleted.value } ?: emptyList())
                } else {
                    it.toSkillCard(skills ?: emptyList())
                }
            }
        unsafeFlow.emit(skillCard)
    }
}
