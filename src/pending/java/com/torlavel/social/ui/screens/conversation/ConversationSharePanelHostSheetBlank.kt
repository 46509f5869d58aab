/*
 * Handles a tap on empty space inside the share sheet by forwarding every captured state holder
 * and callback unchanged to onPanelDismissRequested, tagged with source SheetBlank. It holds no
 * state of its own. The visibility transition, scrim flag, dismiss phase, host-active flag and
 * publish-after-dismiss holders are shared with the host, so whatever the dismiss path writes
 * becomes the host's state. The onPanelFinished and onGoPublish callbacks are only handed on,
 * never called here.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ConversationSharePanelHostSheetBlank(
    private val viewModel: ConversationShareActions,
    private val panelImeVisible: MutableState<Boolean>,
    private val dismissPhaseState: MutableState<SharePanelDismissPhase>,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val coroutineScope: CoroutineScope,
    private val panelVisibilityState: MutableTransitionState<Boolean>,
    private val scrimVisible: MutableState<Boolean>,
    private val onPanelFinished: () -> Unit,
    private val onGoPublish: () -> Unit,
    private val hostActive: MutableState<Boolean>,
    private val publishAfterDismiss: MutableState<Boolean>,
    private val publishOwnerId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // There is no phase or lock check at this point, so each blank-area tap produces a dismiss
        // request, and any filtering is left to onPanelDismissRequested.
        onPanelDismissRequested(
            viewModel = viewModel,
            panelImeVisible = panelImeVisible,
            dismissPhaseState = dismissPhaseState,
            sheetFocusOwner = sheetFocusOwner,
            coroutineScope = coroutineScope,
            panelVisibilityState = panelVisibilityState,
            scrimVisible = scrimVisible,
            onPanelFinished = onPanelFinished,
            onGoPublish = onGoPublish,
            hostActive = hostActive,
            publishAfterDismiss = publishAfterDismiss,
            publishOwnerId = publishOwnerId,
            source = SharePanelDismissSource.SheetBlank,
        )
    }
}
