/*
 * Navigates to OsDetailRoute when invoked, opening the observation tab if an unread observation
 * exists and the state tab otherwise, and records in shared state that the observation tab was
 * opened in the current chat.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.OsDetailRoute
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import com.torlavel.social.utils.navigateWithDefaultDelay

internal class OpenObservationTabAction(
    private val hasUnreadObservation: Boolean,
    private val navController: NavController,
    private val hasOpenedObservationTabInCurrentChat: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The flag is only ever set to true here; with no unread observation it keeps its prior
        // value.
        if (hasUnreadObservation) {
            hasOpenedObservationTabInCurrentChat.value = true
        }
        navController.navigateWithDefaultDelay(
            OsDetailRoute(
                selectedTab = if (hasUnreadObservation) {
                    OsDetailTab.OBSERVATION.value
                } else {
                    OsDetailTab.STATE.value
                },
            ),
        )
    }
}
