package com.torlavel.social.autoconnect

/**
 * 自动连接中的需求步骤。
 */
data class AutoConnectDemandStep(
    val demandSnapshotId: String,
    val imgId: String? = null,
)
