/*
 * Turns a tap on a conveyed-history item into navigation. Items without a usable session id are
 * ignored. Otherwise a coroutine asks the view model whether that session resolves to a read-only
 * legacy history entry: if it does, the read-only screen opens; if not, the regular conversation
 * detail screen opens.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.torlavel.social.model.conversation.ConversationContent.ConversationConveyed
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryKind
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the two-argument function type so an instance can be passed directly as the click
 * callback; the message argument is never read.
 */
internal class ConveyedHistoryClickHandler(
    private val coroutineScope: CoroutineScope,
    private val fullScreen: Boolean,
    private val isMainTaraAgentChat: Boolean,
    private val isMainTaraAgentDirect: Boolean,
    private val navController: NavController,
    private val state: State<ConversationDetailState>,
    private val viewModel: ConversationDetailViewModel
) : (ConversationMessageUiState, ConversationConveyed) -> Unit {
    override fun invoke(
        message: ConversationMessageUiState,
        conveyed: ConversationConveyed
    ) {
        // A null or blank session id returns before any coroutine starts, so the tap does nothing.
        val targetSessionId = conveyed.sessionId?.takeIf { it.isNotBlank() } ?: return
        coroutineScope.launch {
            // A null result means there is no read-only target, and control falls through to the
            // regular conversation route.
            val readonlyTarget = viewModel.resolveConveyedHelpingHistoryTarget(targetSessionId)
            if (readonlyTarget != null) {
                // The read-only route always forces full screen, and it takes the return session
                // id from state.value at this moment.
                navController.navigateWithDefaultDelay(
                    LegacyConversationReadonlyRoute(
                        legacyOpenId = readonlyTarget.legacyInboxItemId,
                        openByInboxItemId = true,
                        fullScreen = true,
                        title = readonlyTarget.title,
                        headerKind = when (readonlyTarget.kind) {
                            // Because this when is used as an expression it must be exhaustive, so
                            // a new history kind needs a branch here.
                            ConversationLegacyHistoryKind.Message -> LegacyConversationReadonlyHeaderKind.Message
                            ConversationLegacyHistoryKind.Helping -> LegacyConversationReadonlyHeaderKind.Helping
                        },
                        returnToConversationSessionId = state.value.sessionId
                    )
                )
            } else {
                // The caller's fullScreen flag is kept, and either agent flag marks a main chat;
                // for example, chat false with direct true gives true.
                navController.navigateWithDefaultDelay(
                    ConversationDetailRoute(
                        sessionId = targetSessionId,
                        fullScreen = fullScreen,
                        isMainTaraAgentChat = isMainTaraAgentChat || isMainTaraAgentDirect
                    )
                )
            }
        }
    }
}
