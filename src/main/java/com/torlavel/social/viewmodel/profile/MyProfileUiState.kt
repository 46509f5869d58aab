/*
 * Holds the selected moment and user demand, each null when unset, plus two in-progress flags.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.UserDemand

data class MyProfileUiState(
    val selectedMomentId: String? = null,
    val isDeletingMoment: Boolean = false,
    val selectedUserDemand: UserDemand? = null,
    val isStopingTask: Boolean = false
)
