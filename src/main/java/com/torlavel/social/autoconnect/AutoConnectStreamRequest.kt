package com.torlavel.social.autoconnect

/** Auto Connect 流请求体 */
data class AutoConnectStreamRequest(
    val targetUserId: String,
    val recBatchId: String,
    val atTop: Boolean
)
