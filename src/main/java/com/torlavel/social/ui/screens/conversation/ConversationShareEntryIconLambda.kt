/*
 * Wraps ConversationShareEntryIcon as a composable function value that holds its modifier and
 * click handler, so each invocation renders the entry icon with those same values.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

private class ConversationShareEntryIconLambda(
    private val changed: Int,
    private val defaultFlags: Int,
    private val modifier: Modifier,
    private val onClick: () -> Unit
) : @Composable () -> Unit {
    // Recomposes with the arguments captured from the first call.
    @Composable
    override fun invoke() {
        ConversationShareEntryIcon(modifier = modifier, onClick = onClick)
    }
}
