/*
 * Captures the view model, IME insets and three callbacks so that UpdateStatusBottomBar can be
 * emitted later from invoke with the same arguments in the same order.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel
import app.social.model.MomentState

internal class UpdateStatusBottomBarHost(
    private val viewModel: UpdateStatusViewModel,
    private val imeInsets: WindowBottomInsets,
    private val onStateSelected: (MomentState) -> Unit,
    private val onWriteStateClick: () -> Unit,
    private val onSelectorVisibilityChanged: (Boolean) -> Unit
) {
    @Composable
    fun invoke() {
        UpdateStatusBottomBar(viewModel, imeInsets, onStateSelected, onWriteStateClick, onSelectorVisibilityChanged)
    }
}
