/*
 * Wraps ConversationSharePanelHost as a composable function value that keeps its actions object
 * and both callbacks, so each invocation renders the host with those same arguments.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

private class ConversationSharePanelHostLambda(
    private val changed: Int,
    private val viewModel: ConversationShareActions,
    private val onPanelFinished: Function0<Unit>,
    private val onGoPublish: Function0<Unit>
) : @Composable () -> Unit {
    // Recomposes with the arguments captured from the first call.
    @Composable
    override fun invoke() {
        ConversationSharePanelHost(viewModel, onPanelFinished, onGoPublish)
    }
}
