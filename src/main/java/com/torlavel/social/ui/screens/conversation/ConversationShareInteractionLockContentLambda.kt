/*
 * Wraps ConversationShareInteractionLock as a composable function value that keeps its active flag
 * and content, so each invocation renders the lock around that content.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

private class ConversationShareInteractionLockContentLambda(
    private val active: Boolean,
    private val content: @Composable () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {
    // Recomposes with the arguments captured from the first call.
    @Composable
    override fun invoke() {
        ConversationShareInteractionLock(active, content)
    }
}
