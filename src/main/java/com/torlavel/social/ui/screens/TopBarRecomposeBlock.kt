/*
 * Wraps the view model and both callbacks so that invoking the instance renders UpdateStatusTopBar
 * with them.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

/**
 * Recomposition entry that invokes [UpdateStatusTopBar] again with the same arguments.
 */
private class TopBarRecomposeBlock(
    private val viewModel: UpdateStatusViewModel,
    private val onBackRequest: () -> Unit,
    private val onPostClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // onBackRequest is passed as onBack and onPostClick as onAction.
        UpdateStatusTopBar(
            model = viewModel,
            onBack = onBackRequest,
            onAction = onPostClick,
        )
    }
}
