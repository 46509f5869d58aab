/*
 * Stores the keypad's bottom height as a plain Float along with its callbacks, and converts it to
 * dp only when CustomNumericKeypad is composed.
 */
package com.torlavel.social.ui.screens.teenmode

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

internal class CustomNumericKeypadRestart(
    private val bottomHeight: Float,
    private val onNumberClick: (String) -> Unit,
    private val onDeleteClick: () -> Unit,
) {
    @Composable
    operator fun invoke() = CustomNumericKeypad(bottomHeight.dp, onNumberClick, onDeleteClick)
}
