package com.torlavel.social.autoconnect

import com.torlavel.social.autoconnect.StatusOptionCatalog.SkillCard

/**
 * Skill card shown for a target user, tied to an optional run.
 */
internal data class AutoConnectSkillSnapshot(
    val targetUserId: String,
    val runId: String?,
    val skillCard: SkillCard
)
