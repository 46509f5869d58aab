/*
 * Stores the chosen demand in shared state and raises the operation task dialog flag, so the
 * dialog opens for that demand.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.UserDemand

internal class OpenOperationTaskAction(
    private val selectedUserDemand: MutableState<UserDemand?>,
    private val isShowOperationTaskDialog: MutableState<Boolean>
) : (Boolean, UserDemand?) -> Unit {
    /**
     * The flag argument is never read, and a null demand is stored as given.
     */
    override fun invoke(flag: Boolean, demand: UserDemand?) {
        selectedUserDemand.value = demand
        isShowOperationTaskDialog.value = true
    }
}
