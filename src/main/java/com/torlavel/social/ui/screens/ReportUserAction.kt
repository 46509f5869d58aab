/*
 * Opens the report dialog for a feed's user, storing the user id before raising the dialog flag so
 * the id is already set when the flag turns true.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

private class ReportUserAction(
    private val feed: UserFeedUiModel,
    private val selectedUserId: MutableState<String?>,
    private val isShowUserReportDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedUserId.value = feed.userProfile.userID
        isShowUserReportDialog.value = true
    }
}
