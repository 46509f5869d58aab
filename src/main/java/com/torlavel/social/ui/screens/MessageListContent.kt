/*
 * Supplies the item content of a lazy conversation list. For each row of the current
 * ConversationHomeState it emits a keyed, animated column holding the row UI, with a network retry
 * bar above the first row. State holders are read at invoke or composition time, so each
 * composition of a row shows the latest values. Every row gets its own callback objects, which
 * bundle the view models, NavController, scope and pending-navigation holder they need, so the row
 * composable only receives plain lambdas. When a reflow tracker is given, each row reports its
 * layout position to it.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.navigation.NavController
import app.social.model.AgentConfig
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.net.IMStatus
import com.torlavel.social.theme.ImeCompatibilityVerdictSnapshot
import com.torlavel.social.viewmodel.conversation.ConversationHomeState
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot
import com.torlavel.social.viewmodel.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * State parameters are kept as holders, not values, so every .value read gets the current value;
 * conversationHomeRowIds is a plain list fixed when this object is built.
 */
internal class MessageListContent(
    private val conversationHomeState: State<ConversationHomeState>,
    private val hideReflowWitness: RowObservationTracker?,
    private val viewModel: MessageViewModel,
    private val imStatus: State<IMStatus>,
    private val taraConfig: State<AgentConfig?>,
    private val currentOsStatusName: State<String>,
    private val taraObservationUnreadCount: State<Int>,
    private val swipePresentation: State<ConversationSwipePresentationSnapshot>,
    private val socialMainViewModel: SocialMainViewModel,
    private val pendingConversationNavigation: InvalidationJobHolder,
    private val navController: NavController,
    private val conversationHomeRowIds: List<String>,
    private val navigationScope: CoroutineScope,
    private val latestImeCompatibilityVerdict: State<ImeCompatibilityVerdictSnapshot>,
) : (LazyListScope) -> Unit {
    /**
     * Rows are read once per invoke; identityKey ties row state and the 220 ms move and fade-out
     * animations to row identity across inserts and removals, rows appear without a fade-in, and
     * keys must be unique because lazy lists reject duplicates.
     */
    override fun invoke(listScope: LazyListScope) {
        val homeState = conversationHomeState.value
        val rows = homeState.rows
        listScope.itemsIndexed(
            items = rows,
            key = { _, row -> ConversationRowKeyFactory.identityKey(row) },
        ) { index, item ->
            val rowModifier = Modifier
                .fillMaxWidth()
                .then(
                    hideReflowWitness?.let { witness ->
                        Modifier.onGloballyPositioned(RowReflowObserver(witness, item))
                    } ?: Modifier,
                )
                .animateItem(
                    fadeInSpec = null,
                    placementSpec = tween(durationMillis = 220),
                    fadeOutSpec = tween(durationMillis = 220),
                )
            // The Column wraps the optional retry bar together with the row, so both share the
            // row's key, position observer and placement animation.
            Column(modifier = rowModifier) {
                // Only the first row carries the retry bar, visible only while imStatus is ERROR;
                // an empty row list emits no bar at all.
                if (index == 0) {
                    MessageNetworkRetryBar(
                        show = imStatus.value == IMStatus.ERROR,
                        onRetry = RetryConnectAction(viewModel),
                    )
                }
                // The neighbour is looked up in the current state rather than the captured list;
                // getOrNull gives null for index 0 or for an index beyond a shrunken list.
                val previousItem = conversationHomeState.value.rows.getOrNull(index - 1)
                // A divider appears only between two consecutive swipeable rows: for rows [X, A,
                // B] with only A and B swipeable, only B gets one.
                val showTimeDivider = previousItem?.isSwipeable() == true && item.isSwipeable()
                // orEmpty turns a missing config or colour into an empty value; the expanded and
                // confirming row ids are passed so the row can compare them with its own id.
                ConversationHomeRowItem(
                    rowItem = item,
                    showTopDivider = showTimeDivider,
                    taraUiColors = taraConfig.value?.color?.uiColor.orEmpty(),
                    currentOsStatusName = currentOsStatusName.value,
                    taraObservationUnreadCount = taraObservationUnreadCount.value,
                    expandedRowId = swipePresentation.value.expandedRowId,
                    confirmingHideRowId = swipePresentation.value.confirmingHideRowId,
                    onMainTaraOsIndicatorClick = OpenObservationDetailAction(
                        socialMainViewModel = socialMainViewModel,
                        pendingConversationNavigation = pendingConversationNavigation,
                        viewModel = viewModel,
                        navController = navController,
                        swipePresentation = swipePresentation,
                        taraObservationUnreadCount = taraObservationUnreadCount,
                    ),
                    onSwipeOpenRequested = OpenConversationSwipeAction(socialMainViewModel),
                    onSwipeCloseRequested = CloseConversationSwipeAction(socialMainViewModel),
                    onSwipeAction = ConversationHomeActionHandler(
                        socialMainViewModel = socialMainViewModel,
                        hideReflowWitness = hideReflowWitness,
                        viewModel = viewModel,
                        conversationHomeRowIds = conversationHomeRowIds,
                    ),
                    onClick = MessageRowTapAction(
                        row = item,
                        socialMainViewModel = socialMainViewModel,
                        pendingConversationNavigation = pendingConversationNavigation,
                        viewModel = viewModel,
                        navController = navController,
                        navigationScope = navigationScope,
                        swipePresentationState = swipePresentation,
                        latestImeCompatibilityVerdictState = latestImeCompatibilityVerdict,
                    ),
                )
            }
        }
    }
}
