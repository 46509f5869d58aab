/*
 * Closes the user feed sheet and clears the report dialog flag inside one launched coroutine.
 */
package com.torlavel.social.ui.screens

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class DiscoverUserFeedSheetHide(
    private val coroutineScope: CoroutineScope,
    private val userFeedSheetState: SheetState,
    private val isShowUserReportDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // A thrown hide is caught, so the flag below is still reset.
            runCatching { userFeedSheetState.hide() }
            isShowUserReportDialog.value = false
        }
    }
}
