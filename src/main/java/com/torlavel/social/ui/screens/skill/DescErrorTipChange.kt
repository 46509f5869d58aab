/*
 * Records whether the description shows an error, then recomputes whether saving is allowed.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class DescErrorTipChange(
    private val enableSave: (Boolean) -> Unit,
    private val descErrorTip: MutableState<Boolean>,
    private val nameErrorTip: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        descErrorTip.value = value
        // Both flags are read after the write, so the new value counts: name false and description
        // true gives false.
        enableSave(!nameErrorTip.value && !descErrorTip.value)
    }
}
