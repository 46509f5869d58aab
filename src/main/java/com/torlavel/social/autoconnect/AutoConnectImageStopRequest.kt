/*
 * Stop request for one target user, optionally narrowed to one run.
 */
package com.torlavel.social.autoconnect

data class AutoConnectImageStopRequest(
    val targetUserId: String,
    val runId: String?,
) {
    fun matches(targetUserId: String?, runId: String?): Boolean {
        if (targetUserId == null || this.targetUserId != targetUserId) return false
        val expectedRunId = this.runId
        // A blank run id on either side acts as a wildcard; e.g. null against "r1" still matches.
        if (!expectedRunId.isNullOrBlank() && !runId.isNullOrBlank() && expectedRunId != runId) return false
        return true
    }
}
