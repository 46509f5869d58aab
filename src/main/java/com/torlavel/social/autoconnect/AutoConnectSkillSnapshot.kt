/*
 * Pairs a skill card with the target user it belongs to and an optional run ID.
 */
package com.torlavel.social.autoconnect

import app.social.model.SkillCard

data class AutoConnectSkillSnapshot(
    val targetUserId: String,
    val runId: String?,
    val skillCard: SkillCard
)
