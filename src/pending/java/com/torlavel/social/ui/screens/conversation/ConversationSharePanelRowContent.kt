/*
 * Adds one share-target row per session to a lazy list. The row whose sessionId matches the
 * selected one is marked, and every row is disabled while interaction is locked. Each click goes
 * to a ConversationShareTargetClick built from the focus owner, view model, state and
 * IME-visibility flag.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

private class ConversationSharePanelRowContent(
    private val state: State<ConversationShareUiState>,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val viewModel: ConversationShareActions,
    private val panelImeVisible: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val targets = readShareState(state).targets
        // Items are keyed by sessionId, which must be unique among targets because lazy lists
        // reject duplicate keys. Count, keys and rows all index the same list read above.
        scope.items(
            count = targets.size,
            key = { index -> targets[index].sessionId }
        ) { index ->
            val sessionTarget = targets[index]
            ConversationShareTarget(
                target = sessionTarget,
                isSelected = sessionTarget.sessionId == readShareState(state).selectedSessionId,
                enabled = !readShareState(state).isInteractionLocked,
                onClick = ConversationShareTargetClick(
                    sessionTarget = sessionTarget,
                    sheetFocusOwner = sheetFocusOwner,
                    viewModel = viewModel,
                    state = state,
                    panelImeVisible = panelImeVisible
                )
            )
        }
    }
}
