/*
 * Reacts to auto-connect open-chat events. Each non-null event is checked against the current
 * session's target user and run. It then consumes the pending skill pick and asks the session
 * store about image-close state. Only when that check allows it does it record a route gate in the
 * session store and navigate to the conversation detail route. The gate is set before navigation
 * is requested, so the opened chat can be matched against the same target and run.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.autoconnect.AutoConnectChatRouteGate
import com.torlavel.social.autoconnect.AutoConnectChromeStore
import com.torlavel.social.autoconnect.AutoConnectOpenChatEvent
import com.torlavel.social.autoconnect.AutoConnectSessionStore
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay

internal class AutoConnectChatOpenCollector(
    private val sessionState: State<DiscoverAutoConnectSessionState>,
    private val recommendTargetUserId: State<String?>,
    private val navController: NavController
) : kotlinx.coroutines.flow.FlowCollector<AutoConnectOpenChatEvent?> {
    override suspend fun emit(value: AutoConnectOpenChatEvent?) {
        val openEvent = value ?: return
        // The session's own target wins, and the recommended target is the fallback. If both are
        // null, any event with a non-null target is ignored.
        val expectedTargetUserId = sessionState.unwrapAutoConnectState().targetUserId
            ?: recommendTargetUserId.value
        if (openEvent.targetUserId != expectedTargetUserId) {
            return
        }
        // The run is enforced only when the session has a non-blank run id. A session run of "r2"
        // drops an event for "r1", while a null or blank session run accepts any run.
        if (sessionState.value.controllerState.runId?.isNotBlank() == true &&
            openEvent.runId != sessionState.value.controllerState.runId
        ) {
            return
        }
        // The skill pick is consumed here even when the image-close check below stops the chat
        // from opening.
        AutoConnectSkillPickEvents.consumeSkillPick(openEvent.targetUserId, openEvent.runId)
        val shouldOpenChat = AutoConnectSessionStore.consumeImageCloseEvent(openEvent)
        if (!shouldOpenChat) {
            return
        }
        // A chrome run is started only for events that carry draft text; the navigation below
        // happens either way.
        if (!openEvent.draftText.isNullOrBlank()) {
            AutoConnectChromeStore.startRun(targetUserId = openEvent.targetUserId, runId = openEvent.runId)
        }
        AutoConnectSessionStore.previewSession.value =
            AutoConnectChatRouteGate(
                targetUserId = openEvent.targetUserId,
                runId = openEvent.runId
            )
        navController.navigateWithDefaultDelay(
            ConversationDetailRoute(
                targetUserId = openEvent.targetUserId,
                draftSkillColor = openEvent.draftSkillColor,
                draftText = openEvent.draftText,
                platform = PartialChatPlatform.DISCOVER.value,
                autoConnectReplyToTargetEntryType = openEvent.replyTo?.targetEntryType,
                autoConnectReplyToTargetId = openEvent.replyTo?.targetId,
                autoConnectReplyToSubTargetId = openEvent.replyTo?.subTargetId,
                autoConnectReplyToPreviewText = openEvent.replyTo?.previewText,
                autoConnectRunId = openEvent.runId,
                autoConnectTargetUserId = openEvent.targetUserId
            )
        )
    }
}
