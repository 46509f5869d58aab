/*
 * Opens the icon picker only if no save was running when this object was built.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class IconPickerOpen(
    private val showIconPicker: MutableState<Boolean>,
    private val isSaving: Boolean
) : () -> Unit {
    override fun invoke() {
        // The saving state is fixed at construction, so a stale instance follows the old value.
        if (!isSaving) showIconPicker.value = true
    }
}
