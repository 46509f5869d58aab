package com.torlavel.social.autoconnect

/**
 * 作用：封装 Discover 侧单个求聊会话的 targetUserId、runId 与终态。
 * 使用注意：各字段默认均为 null。
 */
data class DiscoverAutoConnectExecutionContext(
    val targetUserId: String? = null,
    val runId: String? = null,
    val terminal: AutoConnectTerminalState? = null,
)
