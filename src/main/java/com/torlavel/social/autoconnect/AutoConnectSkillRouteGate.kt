package com.torlavel.social.autoconnect

/**
 * 技能路由的目标用户与所属 [runId]。
 */
data class AutoConnectSkillRouteGate(
    val targetUserId: String,
    val runId: String?,
)
