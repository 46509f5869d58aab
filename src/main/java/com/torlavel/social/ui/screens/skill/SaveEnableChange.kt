/*
 * Writes the given value into the save-enabled state and replaces any earlier value.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class SaveEnableChange(
    private val saveEnable: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        saveEnable.value = value
    }
}
