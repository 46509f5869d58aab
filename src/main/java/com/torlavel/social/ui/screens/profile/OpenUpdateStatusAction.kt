/*
 * Callback that closes the status settings sheet and opens the update status screen for one
 * moment, passing the platform taken from the profile config.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import app.social.model.Moment
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenUpdateStatusAction(
    private val scope: CoroutineScope,
    private val navController: NavController,
    private val moment: Moment,
    private val container: ProfileEntryConfig,
    private val sheetState: SheetState,
    private val showStatusSettings: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch { sheetState.hide() }
            .invokeOnCompletion { showStatusSettings.value = false }
        // Navigation does not wait for the hide coroutine. It runs at once while the sheet is
        // still animating closed.
        navController.navigate(
            UpdateStatusRoute(
                momentId = moment.momentId,
                platform = container.updateStatusPlatform
            )
        )
    }
}
