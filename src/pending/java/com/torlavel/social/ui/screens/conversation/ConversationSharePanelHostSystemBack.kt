/*
 * Handles a system back press while the share panel is shown by forwarding every captured state
 * holder and callback unchanged to onPanelDismissRequested, tagged with source SystemBack. It
 * holds no state itself and differs from the explicit-close, scrim and sheet-blank handlers only
 * in that source value. The host-owned MutableState and transition holders are shared, so the
 * publish owner id, the publish-after-dismiss flag and the panel visibility are read and written
 * by the shared dismiss path, not by this class.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ConversationSharePanelHostSystemBack(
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
        // Each back press reaches the shared dismiss path directly, with no check of the dismiss
        // phase or interaction lock here.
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
            source = SharePanelDismissSource.SystemBack,
        )
    }
}
