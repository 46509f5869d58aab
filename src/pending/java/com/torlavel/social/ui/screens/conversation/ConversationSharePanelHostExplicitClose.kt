/*
 * Handles an explicit close request for the share panel by forwarding every captured state holder
 * and callback unchanged to onPanelDismissRequested, tagged with source ExplicitClose. It keeps no
 * state of its own. The MutableState and transition holders belong to the host and are the same
 * kind passed by the scrim, sheet-blank and system-back handlers, so anything the shared dismiss
 * path writes to them, such as the dismiss phase or scrim visibility, is visible to the host on
 * the next read.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ConversationSharePanelHostExplicitClose(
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
        // This method has no guard of its own, so every invocation reaches
        // onPanelDismissRequested, and repeated taps each issue a request.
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
            source = SharePanelDismissSource.ExplicitClose,
        )
    }
}
