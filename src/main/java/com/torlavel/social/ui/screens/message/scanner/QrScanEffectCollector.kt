/*
 * Reacts to each scan effect only while the coordinator reports the route active. Dismissed plays
 * a long-press haptic if haptics are enabled. NavigateUser hands commitNavigation a pair of
 * functions: one that commits the coordinator's exit and one that performs the user navigation.
 * ShowMessage needs a pending recognition and a feedback lease. The lease is either one already
 * pending or one begun under the coordinator lock. The message is shown for a second, then the
 * gate lease is released and the feedback completed before a camera retry is allowed. Coordinator
 * changes are made under its lock, and the new snapshot is published after the lock is released.
 */
package com.torlavel.social.ui.screens.message.scanner

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class QrScanEffectCollector(
    val coordinator: QrInputCoordinator<Uri>,
    val isHapticEnabled: () -> Boolean,
    val haptics: HapticFeedback,
    val commitNavigation: (() -> Boolean, () -> Unit) -> Unit,
    val context: Context,
    val resultGate: QrScanResultGate,
    val viewModel: QrScanViewModel,
    val currentOnNavigateUser: State<(String) -> Unit>,
    val pendingRecognition: MutableState<QrRecognitionHandle<QrRecognitionLease>?>,
    val pendingFeedback: MutableState<QrFeedbackLease?>,
    val retryState: MutableState<QrScannerRetryState>,
) : FlowCollector<QrScanEffect> {
    override suspend fun emit(value: QrScanEffect) {
        when (value) {
            QrScanEffect.Dismissed -> {
                if (!coordinator.isRouteActive()) return
                if (isHapticEnabled()) {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                }
            }

            is QrScanEffect.NavigateUser -> {
                if (coordinator.isRouteActive()) {
                    AiTestTimelineRecorder.record("qr_scanner", "navigation", "committed")
                    commitNavigation(
                        QrCommitExitReference(coordinator),
                        QrNavigateUserAction(value, currentOnNavigateUser),
                    )
                }
            }

            is QrScanEffect.ShowMessage -> {
                if (!coordinator.isRouteActive()) return
                // Without a pending recognition there is no gate lease to release, so the message
                // is skipped.
                val recognition = pendingRecognition.value ?: return
                val feedback = pendingFeedback.value
                    ?: synchronized(coordinator.lock) {
                        // A new lease is begun only in the Resolving phase with no feedback
                        // pending; otherwise the first value is null and the effect is dropped.
                        val mutation =
                            if (
                                coordinator.phase == QrInputPhase.Resolving &&
                                coordinator.pendingFeedback == null
                            ) {
                                QrInputCoordinator.Mutation(
                                    value = coordinator.beginFeedback(),
                                    changed = true,
                                )
                            } else {
                                QrInputCoordinator.Mutation(null, changed = false)
                            }
                        val snapshot =
                            if (mutation.changed) {
                                // Each change raises the revision by one, for example 7 to 8, and
                                // the snapshot is built inside the lock so it matches that
                                // revision.
                                coordinator.revision += 1L
                                coordinator.buildSnapshot()
                            } else {
                                null
                            }
                        mutation.value to snapshot
                    }.also { (_, snapshot) ->
                        if (snapshot != null) {
                            coordinator.publishSnapshot(snapshot)
                        }
                    }.first ?: return
                pendingFeedback.value = null
                InteractionUiHelper.showMessage(context, value.message)
                delay(1_000L)
                // Analysis under the lease is cancelled before the consumed result is released.
                resultGate.cancelAnalysis(recognition.gateLease)
                resultGate.releaseConsumed(recognition.gateLease)
                // If the coordinator rejects this lease, the recognition, the view-model callback
                // and the retry are left untouched.
                if (!coordinator.completeFeedback(feedback)) return
                pendingRecognition.value = null
                viewModel.onFeedbackFinished()
                // The retry state advances only when the current snapshot allows binding the
                // camera.
                if (coordinator.snapshot.value.canBindCamera) {
                    retryState.value = retryState.value.nextRetry()
                }
            }
        }
    }
}
