/*
 * Builds a no-argument callback that sends the demand currently held in the state to the profile
 * view model as a selection event.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import app.social.model.UserDemand
import com.torlavel.social.viewmodel.profile.MomentEvent
import com.torlavel.social.viewmodel.profile.MyProfileViewModel

/**
 * The state is read each time the callback runs, so it always sends the latest selection.
 */
internal fun ChangeSelectedDemandAction(
    viewModel: MyProfileViewModel,
    selectedUserDemand: MutableState<UserDemand>,
): () -> Unit = {
    viewModel.onEvent(MomentEvent.SelectedUserDemandEvent(selectedUserDemand.value))
}
