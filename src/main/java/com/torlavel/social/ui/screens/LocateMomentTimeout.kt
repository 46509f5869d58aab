/*
 * Scrolls a lazy list to a moment item, leaving clearance above it. If the animated scroll does
 * not finish within three seconds, it logs a debug line with the step number and shortened IDs.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import com.torlavel.social.autoconnect.AutoConnectAction
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectStepOutcome
import kotlinx.coroutines.withTimeoutOrNull

private class LocateMomentTimeout(
    private val executed: AutoConnectStepOutcome.Executed,
    private val targetUserId: String,
    private val action: AutoConnectAction,
    private val listState: LazyListState,
    private val momentListIndex: Int,
    private val autoConnectSelectedMomentTopClearancePx: Int
) {
    suspend fun run() {
        val completed = withTimeoutOrNull(3_000L) {
            // A negative scroll offset stops the item that many pixels below the top of the list.
            listState.animateScrollToItem(
                index = momentListIndex,
                scrollOffset = -autoConnectSelectedMomentTopClearancePx
            )
            true
        }
        // A null result means the timeout cancelled the scroll. The cast throws if the action is
        // not a LocateMoment.
        if (completed != true) {
            AutoConnectLogger.logDebug(
                "uiStep scroll timeout step=${executed.stepSeq} " +
                    "action=LocateMoment target=${targetUserId.takeLast(6)} " +
                    "moment=${(action as AutoConnectAction.LocateMoment).momentId.takeLast(6)}"
            )
        }
    }
}
