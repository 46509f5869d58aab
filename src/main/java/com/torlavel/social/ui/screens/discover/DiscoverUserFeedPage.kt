/*
 * Composes one user's page in the Discover pager. The view model supplies per-user flows for
 * moments, paging state and demand presentation, all keyed by userId. These feed
 * DiscoverMomentListSection, whose first lazy item holds the profile header and, when present, the
 * skill card. DemandCardOverlay wraps that list and shows the demand detail card above it while
 * showDemandCard is true. Flags and callbacks that lazy items call later are passed as State
 * holders, so they act on the latest composition's values.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavController
import com.torlavel.social.ui.components.DemandCardOverlay
import com.torlavel.social.ui.screens.profile.widget.TaraDemandDetailCard
import com.torlavel.social.utils.paletteToHex
import com.torlavel.social.utils.parseColor
import com.torlavel.social.viewmodel.discover.DiscoverViewModel
import com.torlavel.social.viewmodel.discover.UserFeedUiModel

/**
 * One user's Discover page: the profile header and skill card above that user's moments, with the
 * demand card sliding over the list while it is shown.
 *
 * The page's top bar (user tap, blank tap to scroll to top, auto-connect entry circle) stands in no
 * file, so it is left out here; [onAutoConnectEntryClick] is taken for it and not used until it
 * exists. No auto-connect terminal dismiss callback is passed in, so taps report to a no-op.
 */
@Composable
fun DiscoverUserFeedPage(
    modifier: Modifier,
    navController: NavController,
    listState: LazyListState,
    viewModel: DiscoverViewModel,
    userFeed: UserFeedUiModel,
    expandedMomentIds: Set<String>,
    onMomentTextExpandClick: (String) -> Unit,
    onChatClick: (String, () -> Unit) -> Unit,
    pagerState: PagerState,
    pageIndex: Int,
    showDemandCard: Boolean,
    highlightedMomentId: String?,
    autoConnectLikeTargetMomentId: String?,
    autoConnectTerminalDismissEnabled: Boolean,
    highlightedSkillId: String?,
    taraColorList: List<String>?,
    isTabEntryPending: Boolean,
    onAutoConnectEntryClick: () -> Unit,
    onShowDemandCardChange: (Boolean) -> Unit,
    onLongPress: () -> Unit,
) {
    val userProfile = userFeed.userProfile
    val userId = userProfile.userID
    val headerTaraColorList = taraColorList
    // Parsed once per palette list; a null list gives an empty color list.
    val resolvedAutoConnectChromeColorValues = remember(headerTaraColorList) {
        headerTaraColorList.orEmpty().map { parseColor(it) }
    }
    // Derived from the same palette list, recomputed only when that list changes, and handed to
    // the skill card.
    val ownerSkillColor = remember(headerTaraColorList) { paletteToHex(headerTaraColorList) }
    // Each flow is created once per userId and collected as State. Recompositions therefore reuse
    // the same flow, and a page given another user starts collecting that user's flow.
    val moments by remember(userId) { viewModel.observeMoments(userId) }.collectAsState()
    val pagingState by remember(userId) { viewModel.observePagingState(userId) }.collectAsState()
    val userDemandPresentation by remember(userId) {
        viewModel.getUserDemandPresentationStateFlow(userId)
    }.collectAsState()
    // The list items read their callbacks through State, so taps see the newest handlers.
    val latestAutoConnectTerminalDismissEnabled = rememberUpdatedState(autoConnectTerminalDismissEnabled)
    val latestOnAutoConnectTerminalDismiss =
        rememberUpdatedState<(String) -> Unit>(DiscoverUserFeedPageStringNoOp)
    // These holders are handed to the header items, which read their value when a tap happens.
    val latestOnShowDemandCardChange = rememberUpdatedState(onShowDemandCardChange)
    val latestOnLongPress = rememberUpdatedState(onLongPress)
    val latestOnChatClick = rememberUpdatedState(onChatClick)
    // The pending flag goes through State because the derivedStateOf below is not keyed on it. A
    // plain Boolean would be captured once and never updated.
    val latestIsTabEntryPending = rememberUpdatedState(isTabEntryPending)
    // Active only on the current page, and only once the Discover tab entry has settled.
    val isPageActiveState = remember(pagerState, pageIndex) {
        // Readers recompose only when the result flips. For example, page 2 becomes active when
        // currentPage turns 2 with no tab entry pending, and becomes inactive again on a swipe to
        // 3.
        derivedStateOf { pagerState.currentPage == pageIndex && !latestIsTabEntryPending.value }
    }
    // Moment cards pad 16dp on each side, so their content is the screen width less 32dp.
    val discoverMomentContentWidth = LocalConfiguration.current.screenWidthDp - 32f
    val skillCard = userFeed.skillCard
    val userDemand = userFeed.userDemandSeed
    // One action, built from onShowDemandCardChange, is handed to the card as both onDismiss and
    // onBack, so the two exits behave alike.
    val dismissDemandCard = DismissDemandCardAction(onShowDemandCardChange)

    // The parent owns visibility: the overlay reads showDemandCard, asks for changes through
    // onShowDemandCardChange, and shares listState with the list. Inside, a like sends the
    // opposite of the moment's isLiked, so a liked moment sends false. An image tap passes only
    // the origUrl list in the same order, so the index still matches. A text-expand change reports
    // just the moment id, leaving expandedMomentIds to decide which moments show open.
    DemandCardOverlay(
        isVisible = showDemandCard,
        onVisibilityChange = onShowDemandCardChange,
        listState = listState,
        modifier = modifier,
        cardContent = { expanded, innerScrollState ->
            if (userDemand != null) {
                // Drawn only when the feed has a demand seed; otherwise the card content is empty.
                TaraDemandDetailCard(
                    modifier = Modifier.statusBarsPadding(),
                    isOwner = false,
                    expanded = expanded,
                    user = userProfile,
                    agentConfig = userFeed.agentConfig,
                    userDemand = userDemand,
                    scrollState = innerScrollState,
                    onDismiss = dismissDemandCard,
                    onShare = null,
                    onBack = dismissDemandCard
                )
            }
        },
        content = {
            DiscoverMomentListSection(
                modifier = Modifier.fillMaxSize(),
                recommendScrollSemanticsModifier = Modifier,
                listState = listState,
                navController = navController,
                moments = moments.orEmpty(),
                pagingState = pagingState,
                momentListOnLoadMore = { viewModel.loadMoreMomentsForUser(userId) },
                momentListOnLikeClick = { moment ->
                    viewModel.likeMoment(!moment.isLiked, moment.momentId, userId)
                },
                momentListOnChatClick = { moment ->
                    onChatClick(userId, DiscoverMomentChatClickAction(viewModel, userId, navController, moment))
                },
                momentListOnImageClick = { index, images ->
                    OpenImageDetailAction(navController)(index, images.map { it.origUrl })
                },
                momentListOnTap = DiscoverUserFeedPageNoOp,
                momentListOnLongPress = onLongPress,
                expandedMomentIds = expandedMomentIds,
                highlightedMomentId = highlightedMomentId,
                resolvedAutoConnectChromeColorValues = resolvedAutoConnectChromeColorValues,
                autoConnectLikeTargetMomentId = autoConnectLikeTargetMomentId,
                momentListOnTextExpandedChange = { momentId, _ -> onMomentTextExpandClick(momentId) },
                // One header item stands before the moments: the pager scrolls to a moment at its
                // index + 1.
                momentListHeader = {
                    item(key = "discover_user_header") {
                        // The builder returns a content function that is called at once with this
                        // lazy item's scope.
                        DiscoverMomentListHeaderItem(
                            userProfile,
                            navController,
                            userDemandPresentation,
                            headerTaraColorList,
                            latestAutoConnectTerminalDismissEnabled,
                            latestOnAutoConnectTerminalDismiss,
                            latestOnShowDemandCardChange,
                            latestOnLongPress,
                            userId
                        )(this)
                        // The highlight argument is true only when highlightedSkillId matches one
                        // of the card's skills. For example, "s2" with skills s1 and s2 gives
                        // true, while a null id or no match gives false.
                        if (skillCard != null) {
                            DiscoverUserFeedMomentListHeaderItem(
                                userFeed.agentConfig,
                                userProfile,
                                resolvedAutoConnectChromeColorValues,
                                skillCard,
                                highlightedSkillId != null && skillCard.skills.any { it.skillId == highlightedSkillId },
                                latestOnLongPress,
                                viewModel,
                                navController,
                                ownerSkillColor,
                                latestAutoConnectTerminalDismissEnabled,
                                latestOnAutoConnectTerminalDismiss,
                                userId,
                                latestOnChatClick
                            )(this)
                        }
                    }
                },
                discoverMomentContentWidth = discoverMomentContentWidth,
                isPageActiveState = isPageActiveState
            )
        }
    )
}
