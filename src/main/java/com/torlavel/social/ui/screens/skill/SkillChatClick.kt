/*
 * Binds one skill to the chat callback as a no-argument click handler.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill

class SkillChatClick(
    private val onChatClick: (Skill) -> Unit,
    private val skill: Skill
) : () -> Unit {
    override fun invoke() = onChatClick(skill)
}
