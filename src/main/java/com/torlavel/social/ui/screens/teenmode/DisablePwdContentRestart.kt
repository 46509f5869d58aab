/*
 * Captures a TeenModeUiState and a TeenModeViewModel, and composes DisablePwdContent with exactly
 * those two captured values each time it is invoked.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.teenmode.TeenModeUiState
import com.torlavel.social.viewmodel.teenmode.TeenModeViewModel

internal class DisablePwdContentRestart(
    private val uiState: TeenModeUiState,
    private val viewModel: TeenModeViewModel,
) {
    @Composable
    operator fun invoke() = DisablePwdContent(uiState, viewModel)
}
