package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** 聊天设置页面 */
@Serializable data class ChatSettingRoute(
    val sessionId: String,
    val targetUserId: String,
    val reportScene: Int,
)
