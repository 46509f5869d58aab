/*
 * Immutable data shown by one skill card; the description and icon may be null.
 */
package com.torlavel.social.ui.components.skill

import androidx.compose.runtime.Immutable

@Immutable
data class SkillCardDisplayItem(
    val skillId: String,
    val skillName: String,
    val skillDesc: String?,
    val skillIcon: String?
)
