/*
 * Serializable route carrying one flag, firstEnter, which is false when callers omit it.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddSkillRoute(
    val firstEnter: Boolean = false
)
