/*
 * A skill callback that ignores the skill it receives and does nothing.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

private object SkillItemNoOp : (Skill) -> Unit {

    override operator fun invoke(skill: Skill) {}
}
