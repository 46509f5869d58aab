/*
 * Snapshot of what the QR page shows: the current link, whether a refresh is running, and whether
 * retry is offered.
 */
package com.torlavel.social.model.identity

data class OwnUserQrPageState(
    val url: String?,
    val refreshing: Boolean,
    val canRetry: Boolean,
    val refreshOutcome: OwnUserQrRefreshOutcome = OwnUserQrRefreshOutcome.NONE,
) {
    override fun toString(): String {
        return "OwnUserQrPageState(url=$url, refreshing=$refreshing, canRetry=$canRetry, " +
            "refreshOutcome=$refreshOutcome)"
    }
}
