/*
 * Stores the identity error flag in shared state. Unlike the name and description handlers, it
 * does not change whether saving is allowed.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class IdentityErrorTipChange(
    private val identityErrorTip: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        identityErrorTip.value = value
    }
}
