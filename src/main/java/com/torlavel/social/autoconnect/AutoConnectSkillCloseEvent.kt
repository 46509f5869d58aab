/*
 * Pairs the target user's id with a run id that may be null.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSkillCloseEvent(
    val targetUserId: String,
    val runId: String?,
)
