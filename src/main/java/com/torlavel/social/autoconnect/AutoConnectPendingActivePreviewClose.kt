/*
 * Queues a preview close to perform later. Unlike the other two types, matches takes a non-null
 * target and compares it exactly. A blank runId on either side still matches any run.
 */
package com.torlavel.social.autoconnect

/**
 * 待执行的图片预览关闭：目标用户、run、step 序号提示以及原因。
 */
data class AutoConnectPendingActivePreviewClose(
    val targetUserId: String,
    val runId: String?,
    val stepSeqHint: Int?,
    val reason: String
) {
    fun matches(targetUserId: String, runId: String?): Boolean {
        if (this.targetUserId != targetUserId) return false
        return this.runId.isNullOrBlank() || runId.isNullOrBlank() || this.runId == runId
    }
}
