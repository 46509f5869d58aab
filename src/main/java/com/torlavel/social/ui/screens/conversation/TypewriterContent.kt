/*
 * Composable pass-through that renders TypewriterText with the same four arguments in the same
 * order.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable

@Composable
private fun typewriterTextContent(
    text: String,
    relationState: String,
    temporaryText: String?,
    isKnockout: Boolean
) {
    TypewriterText(text, relationState, temporaryText, isKnockout)
}
