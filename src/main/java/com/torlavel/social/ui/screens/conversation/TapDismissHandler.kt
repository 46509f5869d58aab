/*
 * Tap callback that ignores the tap position and simply calls onDismiss.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.geometry.Offset

internal class TapDismissHandler(
    private val onDismiss: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onDismiss()
}
