/*
 * Onboarding confirm handler: while no save is running, copies the current identity, or empty text
 * if it is null, back into the editing state.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.skill.SkillDetailUiState

internal class ResetEditingIdentityOnBoarding(private val uiState: State<SkillDetailUiState>, private val editingIdentity: MutableState<String>) : () -> Unit {
    override fun invoke() {
        if (!uiState.value.isSaving) editingIdentity.value = uiState.value.curIdentity.orEmpty()
    }
}
