/*
 * Unless a save is in progress, restores the editable identity text to the current identity, using
 * an empty string when that identity is null.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.skill.SkillDetailUiState

internal class ResetEditingIdentityDetail(private val uiState: State<SkillDetailUiState>, private val editingIdentity: MutableState<String>) : () -> Unit {
    override fun invoke() {
        if (!uiState.value.isSaving) editingIdentity.value = uiState.value.curIdentity.orEmpty()
    }
}
