/*
 * Renders a feed of moments in a lazy column whose content depends on paging state: an optional
 * header, then a first-load placeholder, an error retry item, an empty placeholder, or the moment
 * rows followed by a load-more indicator. Size values come from the screen configuration: the
 * placeholder height and the bottom padding. A derived flag watches the list's layout and the
 * paging state. It asks the caller for the next page each time the user nears the end of the list.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.navigation.NavController
import com.torlavel.social.manager.PagingState
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_HEIGHT
import com.torlavel.social.ui.screens.profile.BOTTOM_CHAT_PREVIEW_BAR_PADDING
import app.social.model.Image as ImageInfo
import app.social.model.Moment
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@Composable
fun MomentList(
    momentPlatform: MomentPlatform,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    navController: NavController,
    isMine: Boolean,
    moments: List<Moment>?,
    pagingState: PagingState,
    loadMoreEnabled: Boolean = true,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit = onLoadMore,
    onMoreClick: (Moment) -> Unit = {},
    onLikeClick: (Moment) -> Unit = {},
    onChatClick: (Moment) -> Unit = {},
    onImageClick: (Int, List<ImageInfo>) -> Unit = { _, _ -> },
    onTap: () -> Unit = {},
    likeContentDescription: String? = null,
    chatContentDescription: String? = null,
    statusChatContentDescription: String? = null,
    onLongPress: () -> Unit = {},
    expandedMomentIds: Set<String> = emptySet(),
    highlightedMomentId: String? = null,
    highlightContentDescription: String? = null,
    highlightColors: List<Color> = emptyList(),
    likeTargetMomentId: String? = null,
    likeTargetGlowColors: List<Color> = highlightColors,
    onTextExpandedChange: (String, Boolean) -> Unit = { _, _ -> },
    emptyContent: (@Composable () -> Unit)? = null,
    header: (LazyListScope.() -> Unit)? = null,
    showTop: Boolean = true,
    momentImageContentWidth: Dp? = null
) {
    // The screen size in dp drives the height given to the loading, error and empty placeholders.
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    // 空态占位高度：屏幕高度减去预留高度，最小 180.dp
    val emptyHeight = remember {
        // For example, with an 800dp by 380dp screen: 380 / 1.52 = 250, 800 − (300 + 250) = 250dp;
        // with 640dp by 360dp the result is about 103dp, so the 180dp floor applies.
        derivedStateOf { max(screenHeight - (300.dp + screenWidth / 1.52F), 180.dp) }
    }
    // Keyed on both callbacks, so the gesture detector restarts with the new lambdas when either
    // changes.
    val rootModifier = Modifier.pointerInput(onTap, onLongPress) {
        detectTapGestures(
            onLongPress = { onLongPress() },
            onTap = { onTap() },
        )
    }
    LaunchedEffect(likeTargetMomentId, moments) {
        if (likeTargetMomentId == null) return@LaunchedEffect
    }

    // The caller's modifier comes first and the tap and long-press handling is chained after it,
    // so both apply to the whole list container.
    val contentModifier = modifier.then(rootModifier)

    // 当前在 profile 页面使用底部聊天预览tabar时，需要为底部栏添加padding避免占正文内容
    val bottomPadding = if (isMine) 0.dp else BOTTOM_CHAT_PREVIEW_BAR_HEIGHT + BOTTOM_CHAT_PREVIEW_BAR_PADDING * 2

    // The bottom content padding lets the last rows scroll clear of the chat preview bar instead
    // of ending beneath it.
    LazyColumn(
        modifier = contentModifier,
        state = listState,
        contentPadding = PaddingValues(bottom = bottomPadding),
    ) {
        // The header is emitted before the state branch, so it shows in every state, including
        // loading and error.
        header?.invoke(this)

        // Branch order sets priority. First-load loading wins over first-load error, which wins
        // over the empty and non-empty states. A null list with no loading or error shows only the
        // header.
        when {
            pagingState.isFirstLoading -> {
                item(key = "first_loading") { MomentListLoadingItem(emptyHeight)(this) }
            }

            pagingState.isFirstError -> {
                item(key = "first_error") { MomentListRetryItem(emptyHeight, onRefresh)(this) }
            }

            moments != null && moments.isEmpty() -> {
                item(key = "empty") {
                    MomentEmptyItemContent(emptyHeight, emptyContent)(this)
                }
            }

            !moments.isNullOrEmpty() -> {
                // The key includes whether the moment is the like target. When likeTargetMomentId
                // moves, the affected rows get new keys and are recreated rather than reused. The
                // content type keeps like-target rows apart from ordinary ones.
                itemsIndexed(
                    moments,
                    key = { _, moment -> "${moment.momentId}_${moment.momentId == likeTargetMomentId}" },
                    contentType = { _, moment -> if (moment.momentId == likeTargetMomentId) "like_target" else "moment" },
                ) { index, _ ->
                    MomentItemContent(
                        items = moments,
                        index = index,
                        likeTargetMomentId = likeTargetMomentId,
                        momentPlatform = momentPlatform,
                        expandedMomentIds = expandedMomentIds,
                        highlightedMomentId = highlightedMomentId,
                        likeContentDescription = likeContentDescription,
                        navController = navController,
                        isMine = isMine,
                        showTop = showTop,
                        onTextExpandedChange = onTextExpandedChange,
                        onImageClick = onImageClick,
                        likeTargetGlowColors = likeTargetGlowColors,
                        chatContentDescription = chatContentDescription,
                        statusChatContentDescription = statusChatContentDescription,
                        highlightContentDescription = highlightContentDescription,
                        highlightColors = highlightColors,
                        onLongPress = onLongPress,
                        momentImageContentWidth=momentImageContentWidth,
                        onMoreClick = onMoreClick,
                        onLikeClick = onLikeClick,
                        onChatClick = onChatClick,
                    )
                }

                // The load-more indicator appears only below a non-empty list, never in the
                // first-load, error or empty states.
                if (pagingState.isLoadingMore) {
                    item(key = "loading_more", content = lambda1)
                }
            }
        }
    }

    // Re-created when pagingState or loadMoreEnabled changes. The derived value re-reads the list
    // layout on each snapshot change. totalItemsCount counts every item, including header and
    // indicator. For example, with 20 items a last visible index of 17 meets 17 >= 20 − 3.
    val shouldLoadMore = remember(pagingState, loadMoreEnabled) {
        derivedStateOf {
            if (!loadMoreEnabled) return@derivedStateOf false
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            val totalItems = listState.layoutInfo.totalItemsCount
            totalItems > 0 && lastVisibleIndex >= totalItems - 3 &&
                pagingState.hasMore && !pagingState.isLoadingMore
        }
    }

    // snapshotFlow emits the current value first, so a list that is already near its end triggers
    // onLoadMore at once. distinctUntilChanged with the true-only filter means one call per
    // false-to-true transition, not one per recomposition. The effect restarts whenever
    // shouldLoadMore is re-created.
    LaunchedEffect(loadMoreEnabled, shouldLoadMore) {
        if (!loadMoreEnabled) return@LaunchedEffect
        snapshotFlow { shouldLoadMore.value }
            .distinctUntilChanged()
            .filter { it }
            .collect { onLoadMore() }
    }
}
