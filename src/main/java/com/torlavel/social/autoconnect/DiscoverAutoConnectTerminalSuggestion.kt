package com.torlavel.social.autoconnect

/**
 * AutoConnect 终态建议：终态类型、目标用户，以及可选的思考文本与动态 id。
 */
data class DiscoverAutoConnectTerminalSuggestion(
    val kind: AutoConnectTerminalKind,
    val targetUserId: String,
    val thinkingText: String? = null,
    val momentId: String? = null
)
