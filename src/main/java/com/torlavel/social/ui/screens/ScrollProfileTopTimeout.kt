/*
 * Animates a lazy list back to its first item. If the scroll does not finish within three seconds,
 * it logs the step number and the last six characters of the target ID.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import kotlinx.coroutines.withTimeoutOrNull

private class ScrollProfileTopTimeout(
    private val executed: AutoConnectStepOutcome.Executed,
    private val targetUserId: String,
    private val listState: LazyListState
) {
    suspend fun run() {
        val completed = withTimeoutOrNull(3_000L) {
            listState.animateScrollToItem(index = 0, scrollOffset = 0)
            // Returning true separates a completed scroll from the null that withTimeoutOrNull
            // returns on timeout.
            true
        }
        if (completed != true) {
            AutoConnectLogger.logDebug(
                "uiStep scroll timeout step=${executed.stepSeq} " +
                    "action=ScrollProfileTop target=${targetUserId.takeLast(6)}"
            )
        }
    }
}
