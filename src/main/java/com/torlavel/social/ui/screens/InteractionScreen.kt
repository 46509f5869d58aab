/*
 * Shows a paged list of interaction notifications. It follows lifecycle visibility and scroll
 * position so the view model can see which rows are on screen, and it turns one-shot effects from
 * the view model into scrolls, navigation or toasts. Data comes in through the view model's flows,
 * collected as Compose state. Several effects react to that state, and each effect acknowledges
 * what it handled so it is not run again. The back button and the title-bar back arrow both first
 * mark notifications read, then pop the back stack.
 */
package com.torlavel.social.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.torlavel.social.R
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.ui.components.CommonLoading
import com.torlavel.social.ui.components.CommonTitleBar
import com.torlavel.social.ui.components.TaraErrorWidget
import com.torlavel.social.ui.components.TaraLargeButton
import com.torlavel.social.ui.navigation.MomentDetailRoute
import com.torlavel.social.ui.semantics.requireDescription
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.firstNonBlankHandle
import com.torlavel.social.utils.formatStateDescription
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.theme.AppColors
import com.torlavel.social.viewmodel.interaction.InteractionNotificationRowUiModel
import com.torlavel.social.viewmodel.interaction.InteractionScrollEffect
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.interaction.InteractionViewModel
import com.torlavel.social.viewmodel.interaction.InteractionEffect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

@Composable
fun InteractionScreen(
    navController: NavController,
    viewModel: InteractionViewModel = hiltViewModel()
) {
    // Each of these reads recomposes the screen and restarts any effect keyed on the value it
    // yields.
    val uiState by viewModel.uiState.collectAsState()
    val notifications by viewModel.notifications.collectAsState()
    val isMomentOpening by viewModel.isMomentOpening.collectAsState()
    val momentOpenEffect by viewModel.momentOpenEffect.collectAsState()

    val listState = rememberLazyListState()
    val context = LocalContext.current

    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded from the lifecycle's current state so the first viewport report is right before the
    // observer below receives any event.
    var isPageVisible by remember {
        mutableStateOf(
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        )
    }
    // Kept with rememberSaveable, so the one-time jump to the top survives recreation. Returning
    // to this page therefore does not reset a position the user has scrolled to.
    var hasResetInitialScrollToTop by rememberSaveable {
        mutableStateOf(false)
    }

    // Keyed on navController and viewModel so BackHandler and the title bar share one lambda. The
    // pop happens only in the callback passed to markInteractionReadOnExit, so the page stays open
    // until the view model calls it.
    val exitInteractionPage: () -> Unit = remember(navController, viewModel) {
        {
            viewModel.markInteractionReadOnExit { navController.popBackStack() }
        }
    }

    BackHandler(onBack = exitInteractionPage)

    // If lifecycleOwner changes, the old observer is removed and visibility drops to false.
    // Lifecycle replays events up to the current state to a newly added observer, so an already
    // resumed owner sends ON_RESUME and sets it back to true.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> isPageVisible = true
                Lifecycle.Event.ON_PAUSE -> isPageVisible = false
                else -> Unit
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            isPageVisible = false
        }
    }

    // Restarts when visibility flips. While paused the report says the page is hidden, so rows that
    // stay on screen behind another page are not reported as seen.
    LaunchedEffect(listState, isPageVisible) {
        // The snapshotFlow block reads compose state, so it emits a new report whenever scroll
        // index, offset, scrolling flag or visibility changes.
        snapshotFlow {
            // distinctUntilChanged below reports only changes of the viewport.
            InteractionViewportReport(
                isVisible = isPageVisible,
                firstVisibleItemIndex = listState.firstVisibleItemIndex,
                firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset,
                isScrollInProgress = listState.isScrollInProgress,
            )
        }
            .distinctUntilChanged()
            .collect(ViewportReportCollector(viewModel))
    }

    // Keyed on the head item's stableKey as well as first success, so the check runs again once
    // the first page actually has rows. If the first success arrives with an empty list, the flag
    // stays false and the later arrival of a head item still triggers the one scroll to index 0.
    LaunchedEffect(uiState.isFirstSuccess, notifications?.firstOrNull()?.stableKey) {
        if (!hasResetInitialScrollToTop && uiState.isFirstSuccess) {
            if (!notifications.isNullOrEmpty()) {
                hasResetInitialScrollToTop = true
                listState.scrollToItem(0)
            }
        }
    }

    // findItemIndex reads the delegated notifications state when it is called, so it sees the list
    // as it is when each effect arrives, not as it was at launch. The effect is acknowledged in
    // both branches, found or missing, so the view model is never left waiting.
    LaunchedEffect(viewModel, listState) {
        collectInteractionRealtimeScrollEffects(
            scrollEffect = viewModel.scrollEffect,
            findItemIndex = { effect ->
                notifications
                    ?.indexOfFirst { it.stableKey == effect.expectedHeadId }
                    ?.takeIf { it >= 0 }
            },
            onTargetMissing = { effect -> viewModel.acknowledgeRealtimeScroll(effect.effectId) },
            scrollToItem = { index -> listState.scrollToItem(index) },
            onEffectHandled = { effect -> viewModel.acknowledgeRealtimeScroll(effect.effectId) },
        )
    }

    // Keyed on eventId so each distinct event runs once, even if other fields of the effect object
    // change. A null effect ends the block without acknowledging anything.
    LaunchedEffect(momentOpenEffect?.eventId) {
        val event = momentOpenEffect ?: return@LaunchedEffect
        when (val effect = event.effect) {
            is InteractionEffect.Navigate -> navController.navigate(
                MomentDetailRoute(
                    momentId = effect.momentId
                )
            )

            InteractionEffect.MomentUnavailable -> InteractionUiHelper.showToastResId(
                R.string.moment_unavailable,
                context
            )

            InteractionEffect.OpenFailed -> InteractionUiHelper.showToastResId(
                R.string.network_error,
                context
            )
        }
        // Acknowledged after the navigation or toast so the view model can clear the effect.
        // Without this, a later recomposition with the same event could repeat it.
        viewModel.acknowledgeMomentOpenEffect(event.eventId)
    }

    // Looks for rows within five of the end of the list. With 20 items and index 15 as the last
    // visible one, 15 >= 20 - 5 is true, so a load is wanted if hasMore is set. Before the first
    // layout there are no visible items and the result is false.
    val shouldLoadMore by remember {
        derivedStateOf {
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: return@derivedStateOf false
            uiState.hasMore && lastVisibleIndex >= listState.layoutInfo.totalItemsCount - 5
        }
    }

    // The cursor and the list size are keys so the check runs again after each page lands. If the
    // end is still within reach, the next page loads without another scroll.
    LaunchedEffect(
        shouldLoadMore,
        uiState.isLoadingMore,
        uiState.isMoreError,
        uiState.cursor,
        notifications?.size,
        uiState.isFirstLoading,
    ) {
        // A failed page load sets isMoreError, which blocks automatic retries here until that flag
        // is cleared.
        if (
            shouldLoadMore &&
            !uiState.isLoadingMore &&
            !uiState.isMoreError &&
            !uiState.isFirstLoading
        ) {
            viewModel.loadMoreNotifications()
        }
    }


    Scaffold(
        modifier = Modifier.requireDescription("page:interaction-notifications"),
        topBar = {
            CommonTitleBar(
                navController = navController,
                title = stringResource(id = R.string.interaction_screen_title),
                onBackClick = exitInteractionPage,
            )
        },
        containerColor = Color.Black
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // Branches are tried in order. The spinner and the error widget replace content only
            // while no rows exist, so rows already loaded stay visible during a reload or after a
            // failed one. The empty state needs an empty, non-null list together with first
            // success.
            when {
                uiState.isFirstLoading && notifications.isNullOrEmpty() -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CommonLoading()
                    }
                }

                uiState.isFirstError && notifications.isNullOrEmpty() -> {
                    TaraErrorWidget(
                        onReplyClick = { viewModel.loadInitialNotifications() }
                    )
                }

                notifications?.isEmpty() == true && uiState.isFirstSuccess -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = stringResource(R.string.interaction_empty_tip),
                            color = AppColors.TextPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 24.sp,
                        )
                        Spacer(modifier = Modifier.height(24.dp))
                        TaraLargeButton(
                            modifier = Modifier.width(112.dp),
                            text = stringResource(R.string.common_go_to_update_status),
                            onClick = {
                                navController.navigate(com.torlavel.social.R.id.action_to_update_status)
                            }
                        )
                    }
                }

                !notifications.isNullOrEmpty() -> {
                    // The divider and the list share the same inner padding, so the divider sits
                    // at the top edge of the list area.
                    HorizontalDivider(modifier = Modifier.padding(innerPadding), color = AppColors.OutLine)
                
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                        state = listState,
                        contentPadding = PaddingValues(8.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Keying rows by stableKey lets Compose keep each row's state and the
                        // scroll anchor when new items are inserted at the head.
                        items(
                            items = notifications.orEmpty(),
                            key = { it.stableKey }
                        ) { item ->
                            InteractionNotificationItem(
                                notification = item,
                                onProfileClick = { actorUserId ->
                                    navController.navigate(UserProfileRoute(actorUserId))
                                },
                                onBodyClick = {
                                    viewModel.openNotificationTarget(item)
                                }
                            )
                        }
                    }
                }
            }

            // Drawn after the content inside the same Box, so it covers the list while a moment is
            // opening. Its empty click handler absorbs taps so rows underneath cannot start a
            // second open.
            if (isMomentOpening) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .background(Color.Black.copy(alpha = 0.45f))
                        .semantics {
                            this.contentDescription = "Interaction moment opening"
                        }
                        .clickableWithoutDoubleClickNoIndication(onClick = {}),
                    contentAlignment = Alignment.Center,
                ) {
                    CommonLoading()
                }
            }
        }

    }
    
}

// Collects non-null scroll effects and scrolls the list to the item each one targets.
private suspend fun collectInteractionRealtimeScrollEffects(
    scrollEffect: Flow<InteractionScrollEffect?>,
    findItemIndex: suspend (InteractionScrollEffect) -> Int?,
    onTargetMissing: (InteractionScrollEffect) -> Unit,
    scrollToItem: suspend (Int) -> Unit,
    onEffectHandled: (InteractionScrollEffect) -> Unit,
) {
    // Null values are dropped, so a cleared effect does nothing. Each effect is handled fully
    // before the next one is collected, because scrollToItem suspends until the jump is done.
    scrollEffect
        .filterNotNull()
        .collect { effect ->
            val itemIndex = findItemIndex(effect)
            // When no row carries the expected head id, there is nothing to scroll to, so the
            // effect is only reported as missing.
            if (itemIndex == null) {
                onTargetMissing(effect)
                return@collect
            }
            scrollToItem(itemIndex)
            // Called only after the scroll has finished, so acknowledging cannot run ahead of the
            // jump.
            onEffectHandled(effect)
        }
}

// ==================== 通知行组件 ====================

@Composable
fun InteractionNotificationItem(
    notification: InteractionNotificationRowUiModel,
    onProfileClick: (String) -> Unit,
    onBodyClick: () -> Unit
) {
    val momentPreview = notification.momentPreview

    // The row's content description includes stableKey, so each row can be told apart through
    // semantics.
    Column(
        modifier = Modifier.fillMaxWidth()
            .semantics {
                this.contentDescription = "Interaction notification row ${notification.stableKey}"
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A tap anywhere on the row opens the notification target. The avatar and the nickname
        // carry their own click handlers, which handle taps on them before the row does, so those
        // taps open the actor's profile instead.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickableWithoutDoubleClick(onClick = onBodyClick)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier.size(45.dp)
            ) {
                // The default avatar drawable serves both as placeholder while loading and as
                // fallback on error, so the slot is never blank.
                AsyncImage(
                    model = notification.actorAvatarUrl,
                    contentDescription = "User Avatar",
                    modifier = Modifier
                        .size(45.dp)
                        .clip(CircleShape)
                        .clickableWithoutDoubleClick { onProfileClick(notification.actorUserId) },
                    placeholder = painterResource(R.drawable.ic_default_user_avatar),
                    error = painterResource(R.drawable.ic_default_user_avatar),
                    contentScale = ContentScale.Fit
                )
                // Draws the unread dot at the avatar's top-right corner. The border is applied
                // before the clip, so the white ring frames the red fill.
                if (notification.hasUnread) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(12.dp)
                            .border(
                                width = 2.dp,
                                color = Color.White,
                                shape = CircleShape
                            )
                            .clip(CircleShape)
                            .background(Color.Red)
                    )
                }

            }
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // If the nickname is blank, firstNonBlankHandle is given a fixed fallback literal
                // to show in its place.
                Text(
                    text = firstNonBlankHandle(
                        notification.actorNickname,
                        fallback = "未命名"
                    ),
                    modifier = Modifier.clickableWithoutDoubleClick { onProfileClick(notification.actorUserId) },
                    color = AppColors.TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(600)
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    // Weight 1f lets the notification text take the leftover width and truncate to
                    // one line, so the relative time next to it always keeps its full width.
                    Text(
                        text = notification.text,
                        modifier = Modifier.weight(1f),
                        color = AppColors.TextTertiary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = DateUtils.formatRelativeTime(
                            timestamp = notification.createTimeMs,
                        ),
                        color = AppColors.TextTertiary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400)
                    )
                }
                // The quoted-moment line appears only when a preview exists. A thin vertical bar
                // in front of the text marks it as a quote.
                if (momentPreview != null) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(17.dp)
                                .background(AppColors.TextTertiary)
                        )
                        Spacer(Modifier.width(4.dp))
                        // A fixed image marker is added only when the preview has at least one
                        // image. Both null and empty image lists give an empty marker.
                        val imageText = if (momentPreview.images?.isNotEmpty() == true) "[图片]" else ""
                        // formatStateDescription puts the state description, the moment text and
                        // the image marker together into one line, cut off with an ellipsis.
                        Text(
                            text = formatStateDescription(
                                momentPreview.state.desc,
                                momentPreview.text,
                                imageText
                            ),
                            color = AppColors.TextSecondary,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
            // The mood badge needs a moment preview and is left out for Mention interactions. Its
            // emoji is loaded from the preview state's emojiUrl.
            if (momentPreview != null && notification.interactionType != UserInteractionType.Mention.value) {
                Spacer(modifier = Modifier.width(18.dp))
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(AppColors.OnSecondary),
                    contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    Image(
                        painter = rememberAsyncImagePainter(momentPreview.state.emojiUrl),
                        contentDescription = "Mood",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

        }
        // The divider is drawn below every row, including the last one.
        HorizontalDivider(color = AppColors.OutLine)
    }
}

private val WS60_A_SERVICE_REGEX = Regex("WS60_A\\d{3}_SERVICE")
