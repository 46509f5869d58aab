package com.torlavel.social.autoconnect

/**
 * 自动连接期间的全局 Chrome 状态。
 */
data class AutoConnectGlobalChromeState(
    val visible: Boolean = false,
    val blockInteraction: Boolean = false,
    val targetUserId: String? = null,
    val runId: String? = null,
    val recBatchId: String? = null,
    val stepSeq: Int = 0,
) {
    /** Same target; a blank run id on either side matches, as the other auto-connect matchers do. */
    fun matches(targetUserId: String?, runId: String?): Boolean =
        this.targetUserId == targetUserId &&
            (this.runId.isNullOrBlank() || runId.isNullOrBlank() || this.runId == runId)
}
