/*
 * Handles a tap on one share target. It reads the current share UI state, clears focus and hides
 * the keyboard only in the reselect case, then forwards the target's session id to the view model.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.conversation.ConversationShareTargetItem

private class ConversationSharePanelHostSelectTarget(
    private val target: ConversationShareTargetItem,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val viewModel: ConversationShareActions,
    private val shareState: State<ConversationShareUiState>,
    private val panelImeVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val uiState = readShareState(shareState)
        // Tapping the already selected target while the keyboard is open clears focus first.
        val reselectingSelected = !uiState.isInteractionLocked &&
            panelImeVisible.value &&
            target.sessionId.trim().takeIf { it.isNotEmpty() } == uiState.selectedSessionId
        if (reselectingSelected) {
            sheetFocusOwner.clearFocusAndHideIme()
        }
        // The untrimmed id is always forwarded, even while interaction is locked; the lock only
        // suppresses the focus clearing above.
        viewModel.select(target.sessionId)
    }
}
