/*
 * Builds a callback that replaces the demand card with the task operation dialog. It hides the
 * card, stores the captured demand as selected, then shows the dialog.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.UserDemand

internal fun SelectUserDemandAction(
    userDemand: UserDemand,
    showDemandCard: MutableState<Boolean>,
    selectedUserDemand: MutableState<UserDemand>,
    isShowOperationTaskDialog: MutableState<Boolean>,
): () -> Unit = {
    showDemandCard.value = false
    selectedUserDemand.value = userDemand
    isShowOperationTaskDialog.value = true
}
