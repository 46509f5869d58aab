package com.torlavel.social.net

/**
 * IM 状态决策：目标状态及其原因。
 */
internal data class ImStatusDecision(
    val status: IMStatus,
    val reason: String,
)
