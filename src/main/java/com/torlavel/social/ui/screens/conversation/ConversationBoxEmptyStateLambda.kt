/*
 * Wraps ConversationBoxEmptyState as a composable function value, holding the modifier and publish
 * callback so each invocation draws the same empty state.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * Re-invokes ConversationBoxEmptyState when its recompose scope restarts.
 */
private class ConversationBoxEmptyStateLambda(
    private val modifier: Modifier,
    private val onPublishClick: () -> Unit,
    private val changed: Int,
    private val defaultMask: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // onPublishClick becomes the empty state's onClick, so a tap there runs the publish
        // callback.
        ConversationBoxEmptyState(
            modifier = modifier,
            onClick = onPublishClick
        )
    }
}
