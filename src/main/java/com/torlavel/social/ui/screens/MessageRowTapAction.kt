/*
 * Handles a tap on an inbox row. It first settles any open swipe, then maps the row to a
 * navigation route. A conversation detail route with a non-blank session id opens in stages on a
 * lazily started coroutine. The view model begins a request, prepares it while waiting for an IME
 * verdict, waits for the source screen to be resumed, then commits before navigating. The holder's
 * pendingJob tracks that coroutine: a newer tap cancels it, and the coroutine clears the field
 * when it ends. Any other route goes through the default-delay navigation helper.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.snapshotFlow
import com.torlavel.social.theme.awaitImeCompatibilityVerdict
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import com.torlavel.social.model.conversation.SessionKind
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot
import com.torlavel.social.ui.navigation.ConversationBoxRoute
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.ConversationDetailSource
import com.torlavel.social.ui.navigation.InteractionNotificationsRoute
import com.torlavel.social.ui.navigation.LegacyConversationReadonlyRoute
import com.torlavel.social.ui.navigation.LegacyLuckyRoute
import com.torlavel.social.ui.navigation.SystemNotificationRoute
import com.torlavel.social.ui.navigation.TaraHelpDetailRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.conversation.ConversationInboxMapper
import com.torlavel.social.viewmodel.conversation.ConversationListItem
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationSwipeRowTapDisposition
import com.torlavel.social.viewmodel.conversation.resolveTapDisposition
import com.torlavel.social.viewmodel.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first

/**
 * The two State fields are read when the tap runs and again inside the coroutine, so they give
 * current values, not the values at construction.
 */
internal class MessageRowTapAction(
    private val row: ConversationListItem,
    private val socialMainViewModel: SocialMainViewModel,
    private val pendingConversationNavigation: InvalidationJobHolder,
    private val viewModel: MessageViewModel,
    private val navController: NavController,
    private val navigationScope: CoroutineScope,
    private val swipePresentationState: State<ConversationSwipePresentationSnapshot>,
    private val latestImeCompatibilityVerdictState: State<ImeCompatibilityVerdictSnapshot>,
) : () -> Unit {
    override fun invoke() {
        // The disposition compares the currently expanded row id with this row's inbox room id.
        // When toInboxRow yields null, a null id is passed.
        when (
            resolveTapDisposition(
                swipePresentationState.value.expandedRowId,
                ConversationInboxMapper.toInboxRow(row)?.roomItemId,
            )
        ) {
            // The tap only collapses the swipe, and nothing opens.
            ConversationSwipeRowTapDisposition.CloseOnly -> {
                socialMainViewModel.closeConversationSwipeForScroll()
                return
            }
            // The swipe is collapsed and the row still opens. Any other disposition opens the row
            // without touching swipe state.
            ConversationSwipeRowTapDisposition.CloseAndNavigate -> {
                socialMainViewModel.closeConversationSwipeForScroll()
            }
            else -> Unit
        }

        // This runs before the route is built, so every tap that gets past a close-only
        // disposition invalidates the earlier pending open. That holds even when this row yields
        // no route.
        pendingConversationNavigation.invalidateAndCancelPending(
            InvalidatePendingOpenFromRowAction(viewModel),
        )

        // The route is null for a MainTaraEntry with a null or blank sessionId. It is also null
        // for an InteractionBox entry with no usable id, for unlisted inbox types and for the
        // divider. A LegacyRow opens by sessionId when present and otherwise by legacyItemId, with
        // openByInboxItemId marking that fallback.
        val route: Any? = when (row) {
            is ConversationListItem.MainTaraEntry -> row.row.sessionId
                ?.takeIf(String::isNotBlank)
                ?.let { sessionId ->
                    ConversationDetailRoute(sessionId = sessionId, isMainTaraAgentChat = true)
                }
            is ConversationListItem.ConversationEntry -> ConversationDetailRoute(
                sessionId = row.sessionId,
                fallbackTitle = row.row.title,
                source = if (row.sessionKind == SessionKind.MutualTaraGroup) {
                    // Only MutualTaraGroup sessions are tagged with a source; other session kinds
                    // pass null.
                    ConversationDetailSource.MessageList
                } else {
                    null
                },
            )
            is ConversationListItem.LegacyRow -> LegacyConversationReadonlyRoute(
                legacyOpenId = row.row.sessionId ?: row.row.legacyItemId,
                openByInboxItemId = row.row.sessionId == null,
                title = row.row.title,
                headerKind = LegacyConversationReadonlyHeaderKind.Message,
            )
            is ConversationListItem.HelpingAggregateEntry -> ConversationBoxRoute(
                boxItemId = row.row.itemId,
                title = row.row.title,
            )
            is ConversationListItem.MixedEntry -> when (row.inboxType) {
                // A null or blank sessionId falls back to itemId. For example, sessionId "" with
                // itemId "a1" gives sessionId "a1" and inboxItemId "a1".
                InboxType.InteractionBox -> (
                    row.row.sessionId?.takeIf(String::isNotBlank)
                        ?: row.row.itemId.takeIf(String::isNotBlank)
                    )
                    ?.let { sessionId ->
                        InteractionNotificationsRoute(
                            sessionId = sessionId,
                            inboxItemId = row.row.itemId,
                        )
                    }
                InboxType.DailyFortune -> LegacyLuckyRoute(
                    sessionId = row.row.sessionId,
                    inboxItemId = row.row.itemId,
                )
                InboxType.TaraHelpBox -> TaraHelpDetailRoute(boxItemId = row.row.itemId, title = row.row.title)
                InboxType.SystemNotificationBox -> SystemNotificationRoute(
                    sessionId = row.row.sessionId,
                    inboxItemId = row.row.itemId,
                )
                else -> null
            }
            ConversationListItem.LegacyDivider -> null
        }
        // A detail route with a blank sessionId, or a tap with no current back stack entry, skips
        // the staged open and navigates at the end.
        val conversationRoute = route as? ConversationDetailRoute
        val conversationSessionId = conversationRoute?.sessionId
            ?.takeIf(String::isNotBlank)
        // The entry current at tap time is treated as the source screen. The coroutine waits for
        // it to resume, and the commit check receives it.
        val sourceEntry = navController.currentBackStackEntry
        if (
            conversationRoute != null &&
            conversationSessionId != null &&
            sourceEntry != null
        ) {
            // The request is created synchronously during the tap, before the coroutine is even
            // created.
            val request = viewModel.beginConversationOpen(conversationSessionId)
            // The finally block compares pendingJob with this job, so the variable must exist
            // before launch returns.
            lateinit var openJob: Job
            // A lazy start keeps the body from running before the job is stored in pendingJob.
            openJob = navigationScope.launch(start = CoroutineStart.LAZY) {
                try {
                    // The IME wait reads the current snapshot and also observes its changes,
                    // giving up after 2500 ms.
                    val preparation = viewModel.prepareConversationOpen(
                        request = request,
                        awaitIme = {
                            awaitImeCompatibilityVerdict(
                                snapshot = { latestImeCompatibilityVerdictState.value },
                                updates = snapshotFlow { latestImeCompatibilityVerdictState.value },
                                timeoutMillis = 2500L,
                            )
                        },
                    )
                    // The source screen must be resumed again before the conversation is committed.
                    if (!sourceEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        // This suspends until the source entry reaches RESUMED. If it never does,
                        // the coroutine stays suspended until it is cancelled.
                        sourceEntry.lifecycle.currentStateFlow
                            .first { state -> state.isAtLeast(Lifecycle.State.RESUMED) }
                    }
                    val committed = viewModel.commitConversationOpenIfLatest(
                        preparation = preparation,
                        canCommit = SourceEntryStillCurrent(navController, sourceEntry),
                    )
                    // When the commit is declined, nothing navigates.
                    if (committed) {
                        try {
                            navController.navigate(conversationRoute)
                        } catch (_: IllegalArgumentException) {
                            // When navigation throws either of these exceptions, the committed
                            // snapshot is rolled back. Other exceptions are not caught here.
                            viewModel.rollbackConversationSnapshot(preparation)
                        } catch (_: IllegalStateException) {
                            viewModel.rollbackConversationSnapshot(preparation)
                        }
                    }
                } finally {
                    // The field is cleared only if it still holds this job, so a newer tap's job
                    // is not dropped. Because this is a finally block, it also runs on
                    // cancellation.
                    if (pendingConversationNavigation.pendingJob === openJob) {
                        pendingConversationNavigation.pendingJob = null
                    }
                }
            }
            // Any earlier open job is cancelled before this one replaces it.
            pendingConversationNavigation.pendingJob?.cancel()
            pendingConversationNavigation.pendingJob = openJob
            // The job starts only after it is registered, so its own identity check in the finally
            // block can match.
            openJob.start()
            // Returning here keeps detail routes from also taking the plain navigation below.
            return
        }
        if (route != null) {
            // Routes that are not opened in stages, including detail routes that fell through,
            // navigate directly via the delay helper.
            navController.navigateWithDefaultDelay(route)
        }
    }
}
