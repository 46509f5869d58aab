/*
 * Reports to onPanelFullScreenChanged whether panelState is currently Full, passing true only for
 * Full and false for Partial or any other state.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class PanelFullScreenNotifier(
    private val panelState: MutableState<ConversationDetailPanelState>,
    private val onPanelFullScreenChanged: (Boolean) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onPanelFullScreenChanged(panelState.value == ConversationDetailPanelState.Full)
    }
}
