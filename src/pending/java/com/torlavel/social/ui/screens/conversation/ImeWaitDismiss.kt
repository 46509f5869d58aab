/*
 * Moves the share-panel dismissal on once the keyboard has closed while the phase is
 * WaitingForIme. The phase and keyboard state are checked before and after one frame, so a
 * keyboard that reappears or a phase changed elsewhere within that frame stops the step. The
 * reducer gives the next phase and an effect, and a HidePanel effect launches
 * hidePanelThenPopAfterIme in the given scope without awaiting it.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在 [SharePanelDismissPhase.WaitingForIme] 下，若键盘已隐藏则推进到 [SharePanelDismissPhase.HidingPanel]，并隐藏分享面板。
 */
internal suspend fun AppSharePanelItem(
    latestImeActive: State<Boolean>,
    coroutineScope: CoroutineScope,
    dismissPhase: MutableState<SharePanelDismissPhase>,
    dismissPhaseState: MutableState<SharePanelDismissPhase>,
    panelVisibilityState: MutableTransitionState<Boolean>,
    scrimVisible: MutableState<Boolean>,
    viewModel: ConversationShareActions,
    onPanelFinished: () -> Unit,
    onGoPublish: () -> Unit,
    hostActive: MutableState<Boolean>,
    publishAfterDismiss: MutableState<Boolean>,
    publishOwnerId: MutableState<String>,
) {
    // Returns at once unless the phase is WaitingForIme and the keyboard is hidden.
    if (dismissPhase.value != SharePanelDismissPhase.WaitingForIme || latestImeActive.value) return
    // 等待一帧后再次确认阶段与键盘状态
    withFrameNanos { /* no-op */ }
    if (dismissPhase.value != SharePanelDismissPhase.WaitingForIme || latestImeActive.value) return
    val tr = reduceOnImeClosedWhileWaitingForShareDismiss(phase = dismissPhase.value)
    dismissPhase.value = tr.phase
    if (tr.effect == SharePanelDismissEffect.HidePanel) {
        // Launched rather than called, so this function returns before the panel finishes hiding.
        coroutineScope.launch {
            hidePanelThenPopAfterIme(
                dismissPhaseState = dismissPhaseState,
                panelVisibilityState = panelVisibilityState,
                scrimVisible = scrimVisible,
                viewModel = viewModel,
                onPanelFinished = onPanelFinished,
                onGoPublish = onGoPublish,
                hostActive = hostActive,
                publishAfterDismiss = publishAfterDismiss,
                publishOwnerId = publishOwnerId,
            )
        }
    }
}
