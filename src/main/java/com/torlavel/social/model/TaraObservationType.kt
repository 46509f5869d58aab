package com.torlavel.social.model

/**
 * Observation kinds are identified by int value, not by name or ordinal.
 */
enum class TaraObservationType(val value: Int) {
    SkillSuggestion(1), // Skill 变更建议
    TitleSuggestion(2), // Title 变更建议
}
