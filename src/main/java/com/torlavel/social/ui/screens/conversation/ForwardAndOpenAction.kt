/*
 * Forwards a TaraNet answer through the conversation view model inside the given coroutine scope,
 * then opens the forwarded answer only if the back stack entry that started the forward is still
 * the current one.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import app.chat.model.TaraNetAnswer
import com.google.android.gms.common.internal.SocialHelpers
import com.torlavel.social.utils.navigateDebounced
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ForwardAndOpenAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel,
    private val message: ConversationMessageUiState,
    private val answer: TaraNetAnswer,
    private val directChat: Boolean,
    private val navController: NavController,
    private val sourceEntry: NavBackStackEntry,
    private val pendingTaraNetForward: MutableState<ConversationPendingTaraNetForward?>
) : Function0<Job> {
    override fun invoke(): Job = coroutineScope.launch {
        // Suspends until the view model finishes forwarding; a null session id means there is
        // nothing to open.
        val targetSessionId = viewModel.forwardTaraNetAnswer(message, answer, directChat)
        // Only navigate if the user is still on the screen that started the forward
        if (navController.currentBackStackEntry !== sourceEntry) return@launch
        // The check above compares entry instances by identity, so a different entry on top stops
        // navigation even if it shows the same screen; a null session id leaves route null.
        val route = targetSessionId?.let { SocialHelpers.forwardedAnswerRoute(it, answer) }
        if (route != null) {
            // The pending forward is cleared only when navigation is about to happen, so a forward
            // that yields no route keeps it set.
            pendingTaraNetForward.value = null
            navController.navigateDebounced(route, 0L)
        }
    }
}
