/*
 * Guards the add-skill entry point: when invoked, it reads the current detail UI state and either
 * shows a limit message in the given box scope or navigates to the add-skill route.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.AddSkillRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.skill.SkillDetailUiState

class SkillAddAction(
    private val boxScope: BoxScope,
    private val navController: NavController,
    private val uiState: State<SkillDetailUiState>
) : () -> Unit {

override fun invoke() {
// A remainCount of 0 or below blocks adding; any positive count navigates.
if (uiState.value.remainCount <= 0) {
                InteractionUiHelper.showMessage(boxScope, "Skill 数已达上限，请先删除部分已有 Skill")
            } else {
                navController.navigateWithDefaultDelay(AddSkillRoute(false))
            }
}
}
