package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** Source context when navigating to a skill detail screen. */
@Serializable
enum class SkillDetailSource {
    /**
     * Entries serialize by name, so renaming one changes the encoded route.
     */
    ON_BOARDING,
    DEFAULT,
    TARA_NET
}
