/*
 * Collects search-landing failure events. For each event it shows the network-error toast and
 * records a timeline step. When the event's closePage flag is set, it also records a close request
 * and calls onClose.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import com.torlavel.social.R
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.viewmodel.conversation.SearchLandingFailureUiEvent
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.FlowCollector

internal class ConversationFailureCollector(
    private val context: Context,
    private val onClose: () -> Unit
) : FlowCollector<SearchLandingFailureUiEvent> {
    override suspend fun emit(value: SearchLandingFailureUiEvent) {
        InteractionUiHelper.showToastResId(R.string.network_error, context)
        val closePage = value.closePage
        AiTestTimelineRecorder.record(
            "conversation_search_landing",
            "failure_surface",
            "network_toast_shown"
        )
        // The close request is recorded before onClose is called, so the timeline entry comes
        // before anything that closing triggers.
        if (closePage) {
            AiTestTimelineRecorder.record(
                "conversation_search_landing",
                "failure_surface",
                "detail_close_requested"
            )
        }
        if (value.closePage) {
            onClose()
        }
    }
}
