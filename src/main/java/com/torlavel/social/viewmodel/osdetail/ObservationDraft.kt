/*
 * The content being edited in an observation: either a title or a Skill.
 */
package com.torlavel.social.viewmodel.osdetail
import app.social.model.Skill


sealed interface ObservationDraft {
    data class Identity(val title: String) : ObservationDraft

    data class SkillDraft(val skill: Skill) : ObservationDraft
}
