package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.ListStateOptionResp
import app.social.model.MomentState

data class UpdateStatusBottomBarState(
    val isLoading: Boolean = false,
    val stateOptions: ListStateOptionResp? = null,
    val selectedState: MomentState? = null
) {
    // The state selector opens only once the options are loaded.
    val canOpenStateSelector: Boolean
        get() = stateOptions != null
}
