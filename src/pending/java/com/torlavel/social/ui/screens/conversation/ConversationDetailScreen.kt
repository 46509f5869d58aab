package com.torlavel.social.ui.screens.conversation

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import com.torlavel.social.viewmodel.conversation.ConversationDetailState

/**
 * False with zero selected images or while TaraNet is executing, even in an agent direct
 * conversation.
 */
internal fun canShowAgentInputBar(
    state: ConversationDetailState,
    selectedImageCount: Int
): Boolean {
    return state.canShowInputBar &&
        state.isAgentDirectConversation &&
        selectedImageCount > 0 &&
        !state.isTaraNetExecuting
}

@Composable
internal fun RecordAiTestImeGeometry(
    composeView: View?,
    rootCoordinatesProvider: (() -> LayoutCoordinates?)?,
    pageVisible: Boolean,
    compatibilityMode: String?,
    appliedWindowMode: String?,
    rootBounds: Rect?,
    headerBounds: Rect?,
    viewportBounds: Rect?,
    inputBottomPx: Int,
    emojiVisible: Boolean,
    emojiOccupiedPx: Int,
    retainedBridgePx: Int
) {
    // Records nothing.
}

@Composable
internal fun ConversationEntryFocusEffect(
    fullScreen: Boolean,
    canShowInputBar: Boolean,
    hasSelectedAbility: Boolean,
    focusInputOnEntry: Boolean,
    hasAutoConnectTypewriter: Boolean,
    hasConsumedFocusRequest: Boolean,
    onFocusRequest: () -> Unit
) {
    // Re-runs whenever any flag changes, so a consumed request must flip hasConsumedFocusRequest
    // to stop repeat calls.
    LaunchedEffect(
        fullScreen,
        canShowInputBar,
        hasSelectedAbility,
        focusInputOnEntry,
        hasAutoConnectTypewriter,
        hasConsumedFocusRequest
    ) {
        // Requests focus only while no auto-connect typewriter runs, the input bar is shown and no
        // earlier request was consumed; in full screen it also needs a selected ability or an
        // explicit entry focus flag.
        if (
            !hasAutoConnectTypewriter
            && canShowInputBar
            && !hasConsumedFocusRequest
            && (!fullScreen || hasSelectedAbility || focusInputOnEntry)
        ) {
            onFocusRequest()
        }
    }
}
