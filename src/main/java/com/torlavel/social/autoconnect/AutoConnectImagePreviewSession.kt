/*
 * Records which target and run an image preview was opened for. matches follows the close event's
 * rules, so a session with a null runId matches any run of its target.
 */
package com.torlavel.social.autoconnect

/**
 * 图片预览会话：目标用户、run 以及打开预览时的 step 序号。
 */
data class AutoConnectImagePreviewSession(
    val targetUserId: String,
    val runId: String?,
    val openStepSeq: Int
) {
    // 目标用户必须一致；任一方 runId 为空时视为匹配
    fun matches(userId: String?, otherRunId: String?): Boolean {
        if (userId == null || targetUserId != userId) return false
        return runId.isNullOrBlank() || otherRunId.isNullOrBlank() || runId == otherRunId
    }
}
