/*
 * Serializable route value passing a skill's id, current name and description as strings.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class EditSkillRoute(
    val skillId: String,
    val currentSkillName: String,
    val currentSkillDesc: String
)
