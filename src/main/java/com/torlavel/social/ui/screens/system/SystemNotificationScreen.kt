/*
 * Shows system notifications as a chat-style list whose newest entry sits at the bottom, with
 * older entries paged in as the user scrolls up. The screen reads three flows from the view model:
 * UI state, rows and avatar URL. One effect waits for the list layout to show the current rows and
 * then scrolls to the newest one. A derived flag drives a second effect that asks the view model
 * for the next page. Loading, error and retry views cover the first load and later page loads.
 */
package com.torlavel.social.ui.screens.system

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.theme.OutLine
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.TaraMiddleButton
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.safePopBackStack
import com.torlavel.social.viewmodel.system.SystemNotificationRowUiModel
import com.torlavel.social.viewmodel.system.SystemNotificationViewModel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

/**
 * Full-screen system notifications page with a reverse-layout list.
 */
@Composable
fun SystemNotificationScreen(
    navController: NavController,
    viewModel: SystemNotificationViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val notifications by viewModel.systemNotifications.collectAsState()
    val systemAvatarUrl by viewModel.systemAvatarUrl.collectAsState()

    val listState = rememberLazyListState()
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    val hasPositionedInitialHead = remember { mutableStateOf(false) }

    // These keys match the LazyColumn item keys below, so the viewport check can compare a visible
    // item's key with the key at the same index; the first key is treated as the newest row.
    val notificationKeys = (notifications ?: emptyList()).map { it.stableKey }
    val latestNotificationKey = notificationKeys.firstOrNull()

    // Restarts when the newest key changes, when the row count changes or when the initial-loading
    // flag flips, so each new head or page gets its own positioning pass.
    LaunchedEffect(latestNotificationKey, notificationKeys.size, uiState.isInitialLoading) {
        if (latestNotificationKey == null) {
            return@LaunchedEffect
        }
        // Wait until the visible rows line up with the current notification keys
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo.map { item -> item.index to item.key }
            val totalItemsCount = layoutInfo.totalItemsCount
            val visibleIndexes = visibleItems.map { it.first }
            // If the layout still reports fewer items than there are keys, it has not caught up
            // with the new list yet. Any visible item past the last key, such as the footer, is
            // ignored. For example, keys [c, b, a] with visible (0, c) and (1, b) give a match.
            val keysMatch = if (notificationKeys.isEmpty() || totalItemsCount < notificationKeys.size) {
                false
            } else {
                val itemsInRange = visibleItems.filter { (index, _) -> index >= 0 && index < notificationKeys.size }
                itemsInRange.isNotEmpty() && itemsInRange.all { (index, key) -> notificationKeys[index] == key }
            }
            SystemNotificationViewportSnapshot(totalItemsCount, visibleIndexes, keysMatch)
        }
            .onEach { }
            .filter { it.keysMatch }
            .first()

        // Example: on the first pass the flag is false, so the screen follows the head even when
        // the view model reports no change. After that, a pass with an unchanged head returns
        // here.
        val shouldFollowInitialListHead = !hasPositionedInitialHead.value
        val changedSinceLastObservedHead = viewModel.lastNotificationIdChanged(latestNotificationKey)
        if (!changedSinceLastObservedHead && !shouldFollowInitialListHead) {
            return@LaunchedEffect
        }
        // Resumed screens scroll at once. A screen that is not resumed waits to resume only for
        // the first positioning. Any other case skips scrolling, so a new head that arrives in the
        // background is not scrolled to later.
        val headFollow = when {
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> SystemNotificationHeadFollow.IMMEDIATE
            shouldFollowInitialListHead -> SystemNotificationHeadFollow.WHEN_RESUMED
            else -> SystemNotificationHeadFollow.IGNORE
        }
        when (headFollow) {
            SystemNotificationHeadFollow.IMMEDIATE -> scrollToBottom(listState)
            SystemNotificationHeadFollow.WHEN_RESUMED -> {
                lifecycleOwner.lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.RESUMED) }
                scrollToBottom(listState)
            }
            else -> return@LaunchedEffect
        }
        // The head is marked positioned only once initial loading has ended, so a scroll made
        // during that load does not stop the pass that runs when loading finishes.
        if (!uiState.isInitialLoading) {
            hasPositionedInitialHead.value = true
        }
    }

    // Because the layout is reversed, the last visible item is the topmost and oldest one on
    // screen. With 30 items in total, paging starts once index 25 or higher is visible and the
    // state says more pages exist. The count includes the footer item when it is shown.
    val shouldLoadMore = remember {
        derivedStateOf {
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && uiState.hasMore && lastVisibleItem.index >= listState.layoutInfo.totalItemsCount - 5
        }
    }

    // Listing cursor, size and the flags as keys lets the check run again after each page or
    // error, even when the derived flag stays true throughout.
    LaunchedEffect(
        shouldLoadMore.value,
        uiState.isAppending,
        uiState.isAppendError,
        uiState.cursor,
        notifications?.size,
        uiState.isInitialLoading
    ) {
        if (shouldLoadMore.value && !uiState.isAppending && !uiState.isAppendError && !uiState.isInitialLoading) {
            viewModel.loadMoreNotifications()
        }
    }

    Scaffold(
        modifier = Modifier.requireDescription("page:system-notifications"),
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(R.string.system_notification_title),
                onBackClick = {
                    navController.safePopBackStack()
                }
            )
        },
        containerColor = Color.Black
    ) { innerPadding: PaddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            HorizontalDivider(color = OutLine)

            // The full-screen loader and error views replace the list only when there are no rows
            // yet, so rows already loaded stay visible while a reload runs.
            if (uiState.isInitialLoading && notifications.isNullOrEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CommonLoading()
                }
                return@Scaffold
            }

            if (uiState.isInitialError && notifications.isNullOrEmpty()) {
                TaraErrorWidget(
                    onReplyClick = viewModel::loadInitialNotifications
                )
                return@Scaffold
            }

            // With reverseLayout, index 0 (the newest row) is drawn at the bottom, and later
            // indexes stack upward.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(vertical = 12.dp),
                reverseLayout = true,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(notifications ?: emptyList(), key = { it.stableKey }) { notification ->
                    SystemNotificationWidget(
                        notification = notification,
                        systemAvatarUrl = systemAvatarUrl
                    )
                }

                // Added after all rows, this footer appears above the oldest row at the top of the
                // reversed list. It shows a spinner while a page loads or a retry button after a
                // page fails.
                if (uiState.isAppending || uiState.isAppendError) {
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            if (uiState.isAppending) {
                                CircularProgressIndicator(modifier = Modifier.size(28.dp))
                            } else {
                                TaraMiddleButton(
                                    modifier = Modifier.width(112.dp),
                                    text = stringResource(R.string.common_retry),
                                    onClick = viewModel::loadMoreNotifications
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one notification as a centred time label above an avatar and a rounded bubble. The
 * bubble's top-left corner is sharper than the other three.
 */
@Composable
private fun SystemNotificationWidget(
    notification: SystemNotificationRowUiModel,
    systemAvatarUrl: String?
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = DateUtils.formatChatTime(notification.updateTimeMs),
            color = Color.White.copy(alpha = 0.4f),
            fontSize = 12.sp
        )

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            AsyncImage(
                model = systemAvatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )

            Spacer(modifier = Modifier.width(10.dp))

            Text(
                text = notification.content,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 17.sp,
                lineHeight = 24.sp,
                modifier = Modifier
                    .background(
                        Color(0x1FFFFFFF),
                        RoundedCornerShape(8.dp, 16.dp, 16.dp, 16.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            )
        }
    }
}

/**
 * Brings the newest row (index 0, at the bottom of the reversed list) into view. It does nothing
 * when that row is already first visible. From far away, for example index 45, it first jumps to
 * index 10 so that the animation only covers about ten items. If the animated scroll throws, it
 * falls back to an instant scroll to the same item.
 */
private suspend fun scrollToBottom(listState: LazyListState) {
    try {
        val firstVisibleIndex = listState.firstVisibleItemIndex
        if (firstVisibleIndex == 0) {
            return
        }
        if (firstVisibleIndex > 20) {
            listState.scrollToItem(10)
        }
        listState.animateScrollToItem(0)
    } catch (e: Exception) {
        listState.scrollToItem(0)
    }
}

/** What the list shows at one moment: its item count, the visible indexes, and whether the visible rows match the keys. */
private data class SystemNotificationViewportSnapshot(
    val totalItemsCount: Int,
    val visibleIndexes: List<Int>,
    val keysMatch: Boolean,
)
