package com.torlavel.social.ui.screens.message.scanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Creates the state that records whether the camera permission was requested. */
internal object RequestedPermissionStateFactory : () -> MutableState<Boolean> {
    /**
     * Starts at false, so the permission counts as not yet requested until it is set.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
