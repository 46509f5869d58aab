/*
 * Tap callback that discards the tap offset and only signals user interaction.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.geometry.Offset

internal class TapOffsetHandler(private val onUserInteraction: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onUserInteraction()
    }
}
