package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.ListStateOptionResp

internal data class UpdateStatusBottomBarState(
    val isLoading: Boolean = false,
    val stateOptions: ListStateOptionResp? = null,
    val selectedState: StatusOptionCatalog.MomentState? = null
)
