/*
 * Supplies the composable content for the dimmed backdrop behind the share panel. It is invoked
 * with an AnimatedVisibilityScope that it does not use. On each composition it works out whether
 * taps may dismiss the panel from the dismiss phase and the share lock. It then builds a dismiss
 * callback tagged Scrim and draws a full-screen translucent box whose tap modifier receives both
 * values. Gating reads dismissPhase, while the dismiss path is handed dismissPhaseState; these are
 * separate constructor arguments.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import kotlinx.coroutines.CoroutineScope

private class ConversationSharePanelHostScrim(
    private val dismissPhase: MutableState<SharePanelDismissPhase>,
    private val shareState: State<ConversationShareUiState>,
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
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Taps are enabled only while the phase is Idle and the share state is not
        // interaction-locked. Any other phase, or a locked state, disables them from the next
        // recomposition onward.
        val scrimEnabled = dismissPhase.value == SharePanelDismissPhase.Idle &&
            !readShareState(shareState).isInteractionLocked
        // The callback is recreated on every recomposition and reads nothing itself; it passes all
        // captured holders to the shared dismiss path.
        val onDismiss: () -> Unit = {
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
                source = SharePanelDismissSource.Scrim,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .dismissConversationShareScrimOnTap(scrimEnabled, onDismiss)
                .semantics(mergeDescendants = false) {
                    contentDescription = "关闭分享面板"
                    role = Role.Button
                },
        )
    }
}
