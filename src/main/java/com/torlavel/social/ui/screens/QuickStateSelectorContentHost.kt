/*
 * Holds the options and both callbacks so that QuickStateSelectorContent can be emitted later
 * through invoke, with the stored values passed through unchanged.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable
import app.social.model.MomentState

internal class QuickStateSelectorContentHost(
    private val options: List<MomentState>,
    private val onStateSelected: (MomentState) -> Unit,
    private val onWriteStateClick: () -> Unit
) {
    @Composable
    fun invoke() {
        QuickStateSelectorContent(options = options, onWriteStateClick = onWriteStateClick, onStateSelected = onStateSelected)
    }
}
