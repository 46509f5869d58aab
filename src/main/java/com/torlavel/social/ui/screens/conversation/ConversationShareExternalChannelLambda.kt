/*
 * Wraps ConversationShareExternalChannel as a composable function value that holds its label, icon
 * resource, colour, size and click handler, so each invocation renders that channel again.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private class ConversationShareExternalChannelLambda(
    private val label: String,
    private val iconRes: Int,
    private val backgroundColor: Long,
    private val iconSize: Float,
    private val onClick: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    // Recomposes with the arguments captured from the first call.
    @Composable
    override fun invoke() {
        // The Long is read as a packed ARGB colour and the Float is turned into a dp size before
        // the call.
        ConversationShareExternalChannel(
            label,
            iconRes,
            Color(backgroundColor),
            iconSize.dp,
            onClick
        )
    }
}
