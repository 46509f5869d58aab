/*
 * Pairs a target user and an optional run id with a chosen skill id.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSkillPickEvent(
    val targetUserId: String,
    val runId: String?,
    val skillId: String
)
