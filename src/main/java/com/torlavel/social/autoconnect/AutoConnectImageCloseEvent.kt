/*
 * Carries a request to close one target user's image preview. For an event with run "r1",
 * matches("u1", "") is true, but matches("u1", "r2") and matches(null, "r1") are false.
 */
package com.torlavel.social.autoconnect

/**
 * 图片预览关闭事件：要关闭的目标用户、run 与 step 序号。
 */
data class AutoConnectImageCloseEvent(
    val targetUserId: String,
    val runId: String?,
    val stepSeq: Int
) {
    // 目标用户必须一致；任一方 runId 为空时视为匹配
    fun matches(targetUserId: String?, runId: String?): Boolean {
        if (targetUserId == null || this.targetUserId != targetUserId) return false
        return this.runId.isNullOrBlank() || runId.isNullOrBlank() || this.runId == runId
    }
}
