/*
 * Handles "not interested" for the selected user in one coroutine: it hides the feed sheet, clears
 * the report dialog flag, then tells the view model.
 */
package com.torlavel.social.ui.screens

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DiscoverNotInterestAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: DiscoverViewModel,
    private val userFeedSheetState: SheetState,
    private val isShowUserReportDialog: MutableState<Boolean>,
    private val selectedUserId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // hide suspends while the sheet closes. runCatching lets a failed hide still reach the
            // lines after it.
            runCatching { userFeedSheetState.hide() }
            isShowUserReportDialog.value = false
            viewModel.notInterestUser(selectedUserId.value)
        }
    }
}
