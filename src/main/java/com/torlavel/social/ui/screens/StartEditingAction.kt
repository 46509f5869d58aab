/*
 * Click handler that sets the shared editing flag to true; nothing here sets it back.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class StartEditingAction(private val isEditing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isEditing.value = true
    }
}
