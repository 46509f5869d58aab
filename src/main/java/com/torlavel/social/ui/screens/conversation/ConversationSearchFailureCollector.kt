/*
 * Handles search landing failure events from a flow: every event shows a network error toast and
 * records a timeline step, and events with closePage set also record a close request and then
 * invoke onClose.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.viewmodel.conversation.SearchLandingFailureUiEvent
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.FlowCollector

private class ConversationSearchFailureCollector(
    private val context: Context,
    private val onClose: () -> Unit
) : FlowCollector<SearchLandingFailureUiEvent> {
    override suspend fun emit(value: SearchLandingFailureUiEvent) {
        InteractionUiHelper.showToastResId(R.string.network_error, context)
        AiTestTimelineRecorder.record(
            "conversation_search_landing",
            "failure_surface",
            "network_toast_shown"
        )
        // onClose runs only after both records, so the timeline logs the close request before the
        // page closes.
        if (value.closePage) {
            AiTestTimelineRecorder.record(
                "conversation_search_landing",
                "failure_surface",
                "detail_close_requested"
            )
            onClose()
        }
    }
}
