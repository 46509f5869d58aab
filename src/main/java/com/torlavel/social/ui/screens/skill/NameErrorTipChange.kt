/*
 * Records whether the name shows an error, then recomputes whether saving is allowed.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class NameErrorTipChange(
    private val enableSave: (Boolean) -> Unit,
    private val nameErrorTip: MutableState<Boolean>,
    private val descErrorTip: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        nameErrorTip.value = value
        // Saving is allowed only when neither flag is set: name false and description false gives
        // true.
        enableSave(!nameErrorTip.value && !descErrorTip.value)
    }
}
