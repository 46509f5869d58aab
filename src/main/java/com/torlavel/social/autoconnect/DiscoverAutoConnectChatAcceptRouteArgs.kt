package com.torlavel.social.autoconnect

/**
 * `chat_accept_terminal` 的聊天路由参数：runId 与 targetUserId。
 */
data class DiscoverAutoConnectChatAcceptRouteArgs(
    val runId: String,
    val targetUserId: String
)
