/*
 * Handles the go-to-publish action from the share panel's publish guide. It acts only when the
 * guide is showing and no dismiss is running, and it then asks the actions object to prepare
 * publishing. If that moves the publish phase to LeavingForPublish, it records the guide owner and
 * sets a publish-after-dismiss flag. It then dismisses the panel through the same routine a back
 * press uses, passing along its shared states and callbacks.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

private class ConversationSharePanelHostGoPublish(
    private val dismissPhaseState: MutableState<SharePanelDismissPhase>,
    private val viewModel: ConversationShareActions,
    private val guideOwnerId: String,
    private val hostActive: MutableState<Boolean>,
    private val guideActive: MutableState<Boolean>,
    private val publishOwnerId: MutableState<String>,
    private val publishAfterDismiss: MutableState<Boolean>,
    private val latestImeActive: State<Boolean>,
    private val sheetFocusOwner: ShareSheetFocusOwner,
    private val coroutineScope: CoroutineScope,
    private val panelVisibilityState: MutableTransitionState<Boolean>,
    private val scrimVisible: MutableState<Boolean>,
    private val onPanelFinished: Function0<Unit>,
    private val onGoPublish: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        // Requiring the Idle dismiss phase keeps a second tap during a dismiss that is already
        // running from starting another one.
        if (shouldShowPublishGuide(hostActive, guideActive, viewModel, guideOwnerId) &&
            dismissPhaseState.value == SharePanelDismissPhase.Idle
        ) {
            viewModel.prepareGoPublish()
            // The phase is read back after prepareGoPublish, so if preparation leaves it in any
            // other phase the panel stays open.
            if (viewModel.state.value.publishPhase ==
                ConversationSharePublishPhase.LeavingForPublish
            ) {
                // Both values are written before the dismiss starts, so dismissSharePanelFromBack
                // receives the owner id and a publishAfterDismiss of true along with onGoPublish.
                publishOwnerId.value = guideOwnerId
                publishAfterDismiss.value = true
                dismissSharePanelFromBack(
                    latestImeActive,
                    dismissPhaseState,
                    sheetFocusOwner,
                    coroutineScope,
                    panelVisibilityState,
                    scrimVisible,
                    viewModel,
                    onPanelFinished,
                    onGoPublish,
                    hostActive,
                    publishAfterDismiss,
                    publishOwnerId
                )
            }
        }
    }
}
