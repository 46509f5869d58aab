/*
 * Holds two elapsed-millisecond marks tied to one target user and an optional run.
 */
package com.torlavel.social.autoconnect

data class AutoConnectSkillClosePacingGate(
    val targetUserId: String,
    val runId: String?,
    val thoughtVisibleAtElapsedMs: Long,
    val readyAtElapsedMs: Long
) {
    /**
     * A null or blank runId on either side acts as a wildcard, so only the target must match.
     */
    fun matches(targetUserId: String, runId: String?): Boolean =
        this.targetUserId == targetUserId &&
            (this.runId.isNullOrBlank() || runId.isNullOrBlank() || this.runId == runId)
}
