/*
 * Turns each one-shot MomentFeedEffect into a UI action: a toast, navigation to a conversation or
 * report, or a long-press haptic. As a FlowCollector it handles effects one at a time, in the
 * order they are emitted. The only state it writes is the shared dispatchAnimationMomentIds set,
 * where each ID stays for 1.7 seconds after a successful dispatch.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.taranet.MomentFeedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** 事件收集器：将 ViewModel 的一次性副作用转换为 Toast、导航或触觉反馈。 */
internal class MomentFeedEventCollector(
    private val scope: CoroutineScope,
    private val model: SocialMainViewModel,
    private val navController: NavController,
    private val hapticFeedback: HapticFeedback,
    private val dispatchAnimationMomentIds: MutableState<Set<String>>
    ) : FlowCollector<MomentFeedEffect> {
    override suspend fun emit(value: MomentFeedEffect) {
        when (value) {
            is MomentFeedEffect.Toast -> InteractionUiHelper.showToast(scope, value.message)
            is MomentFeedEffect.DispatchFailureToast -> {
                // Failure toasts are also recorded on the test timeline under moment_feed, tagged
                // with the kind's timelineValue.
                AiTestTimelineRecorder.record(
                    "moment_feed",
                    "dispatch_failure_toast",
                    value.kind.timelineValue
                )
                InteractionUiHelper.showToast(scope, value.message)
            }
            is MomentFeedEffect.NavigateConversation -> {
                // A chat ID is used only when sessionId is null or blank and targetUserId is
                // non-blank. For example, sessionId "" with "u1" goes through tryNavigateToChat,
                // while any session ID falls back to the route.
                val convId = value.route.targetUserId
                    ?.takeIf { value.route.sessionId.isNullOrBlank() && it.isNotBlank() }
                if (convId != null) {
                    model.tryNavigateToChat(convId, ChatNavigationCallback(navController, value))
                } else {
                    navController.navigateWithDefaultDelay(value.route)
                }
            }
            is MomentFeedEffect.NavigateReport -> navController.navigate(value.route)
            is MomentFeedEffect.DispatchSucceededHaptic -> {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                // The set is replaced rather than mutated so that the state sees a new value;
                // adding an ID that is already present changes nothing.
                dispatchAnimationMomentIds.value = dispatchAnimationMomentIds.value + value.momentId
                // The removal runs in its own coroutine, so emit returns at once. If the same ID
                // is added again within 1.7 seconds, the first timer removes it early.
                scope.launch {
                    delay(1_700L)
                    dispatchAnimationMomentIds.value = dispatchAnimationMomentIds.value - value.momentId
                }
            }
        }
    }
}
