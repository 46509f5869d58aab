/*
 * Holds a captured TeenModeUiState and renders ConfirmPwdContent with it whenever invoked as a
 * composable.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.teenmode.TeenModeUiState

internal class ConfirmPwdContentRestart(private val uiState: TeenModeUiState) {
    @Composable
    operator fun invoke() = ConfirmPwdContent(uiState)
}
