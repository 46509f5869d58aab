/*
 * Renders the body for one teen mode step inside an animated content transition, centred in a
 * full-width column. The step argument, not the step in the current state, chooses which screen is
 * drawn. As a result, an outgoing step keeps its own screen while it animates out. The field
 * values that screen shows are read from the shared State each time it composes.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.torlavel.social.viewmodel.teenmode.TeenModeStep
import com.torlavel.social.viewmodel.teenmode.TeenModeUiState
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

internal class TeenModeStepContent(
    private val viewModel: TeenModeViewModel,
    private val uiState: State<TeenModeUiState>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, step: TeenModeStep) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            when (step) {
                TeenModeStep.INTRO -> IntroContent()
                // Only the typed password is passed on, not the whole state.
                TeenModeStep.SET_PWD -> PwdContent(uiState.value.inputPwd)
                TeenModeStep.CONFIRM_PWD -> ConfirmPwdContent(uiState.value)
                TeenModeStep.DISABLE_PWD -> DisablePwdContent(uiState.value, viewModel)
                else -> {}
            }
        }
    }
}
