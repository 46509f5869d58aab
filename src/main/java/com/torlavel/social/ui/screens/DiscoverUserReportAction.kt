/*
 * Hides the feed sheet, clears the report dialog flag, then opens the report option screen for the
 * selected user under the discovery scene.
 */
package com.torlavel.social.ui.screens

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.torlavel.social.model.feedback.ReportScene
import com.torlavel.social.ui.navigation.UserReportOptionRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DiscoverUserReportAction(
    private val coroutineScope: CoroutineScope,
    private val userFeedSheetState: SheetState,
    private val isShowUserReportDialog: MutableState<Boolean>,
    private val selectedUserId: MutableState<String?>,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // Failures from hide are caught, so the dialog reset and the navigation still run
            // after it.
            runCatching { userFeedSheetState.hide() }
            isShowUserReportDialog.value = false
            // With no selected user, the sheet and dialog still close, but no navigation happens.
            selectedUserId.value?.let { reportedUserId ->
                navController.navigate(
                    UserReportOptionRoute(
                        reportScene = ReportScene.DISCOVERY.value,
                        entryId = reportedUserId
                    )
                )
            }
        }
    }
}
