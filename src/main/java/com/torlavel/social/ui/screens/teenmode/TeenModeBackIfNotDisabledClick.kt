/*
 * Back handler that forwards to onBackClicked, except during the DISABLE_PWD step, where the press
 * is ignored.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.teenmode.TeenModeStep
import com.torlavel.social.viewmodel.teenmode.TeenModeUiState
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

internal class TeenModeBackIfNotDisabledClick(
    private val viewModel: TeenModeViewModel,
    private val uiState: State<TeenModeUiState>,
) : Function0<Unit> {
    override fun invoke() {
        // The State is read at click time, so the step checked is the latest one, not the one
        // present when the handler was built.
        if (uiState.value.currentStep != TeenModeStep.DISABLE_PWD) viewModel.onBackClicked()
    }
}
