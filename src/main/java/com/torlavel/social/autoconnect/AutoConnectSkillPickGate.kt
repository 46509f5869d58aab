/*
 * Immutable record tying a skill to a target and optional run.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSkillPickGate(
    val targetUserId: String,
    val runId: String?,
    val skillId: String,
    val completed: Boolean = false
)
