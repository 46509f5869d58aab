/*
 * Pairs a target user id with an optional run id, visible only inside this module.
 */
package com.torlavel.social.autoconnect

internal data class AutoConnectSkillChatHandoffGate(
    val targetUserId: String,
    val runId: String?,
)
