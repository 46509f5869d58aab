/*
 * Carries the arguments for one navigation destination as a serializable value: a required userId,
 * plus a source and optional auto-connect and initial-color strings.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Every field but userId has a default, so a route can be built from userId alone, and any
 * auto-connect value not passed stays null.
 */
@Serializable
data class TaraSkillRoute(
    val userId: String,
    val source: SkillDetailSource = SkillDetailSource.DEFAULT,
    val autoConnectPickSkillId: String? = null,
    val autoConnectRunId: String? = null,
    val autoConnectTargetUserId: String? = null,
    val autoConnectGlowColors: String? = null,
    val autoConnectChatAcceptRunId: String? = null,
    val autoConnectChatAcceptTargetUserId: String? = null,
    val initialSkillColor: String? = null,
)
