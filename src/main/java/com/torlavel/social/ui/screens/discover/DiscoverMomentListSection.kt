/*
 * Adapts the Discover moment feed to the shared MomentList composable, fixing it to the DISCOVER
 * platform with isMine false and passing all of its callbacks, paging state and highlight inputs
 * straight through. The caller's modifier is chained with the scroll semantics modifier and
 * checked under a measure name. That combined chain is then handed to MomentList, so the caller's
 * modifier and the scroll semantics apply to the same list.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.manager.PagingState
import com.torlavel.social.ui.components.moment.MomentList
import com.torlavel.social.ui.components.moment.MomentPlatform
import app.compose.modifier.LayoutMeasureTagger
import app.social.model.Image as ImageInfo
import app.social.model.Moment

@Composable
internal fun DiscoverMomentListSection(
    modifier: Modifier,
    recommendScrollSemanticsModifier: Modifier,
    listState: LazyListState,
    navController: NavController,
    moments: List<Moment>,
    pagingState: PagingState,
    momentListOnLoadMore: () -> Unit,
    momentListOnLikeClick: (Moment) -> Unit,
    momentListOnChatClick: (Moment) -> Unit,
    momentListOnImageClick: (Int, List<ImageInfo>) -> Unit,
    momentListOnTap: () -> Unit,
    momentListOnLongPress: () -> Unit,
    expandedMomentIds: Set<String>,
    highlightedMomentId: String?,
    resolvedAutoConnectChromeColorValues: List<Color>,
    autoConnectLikeTargetMomentId: String?,
    momentListOnTextExpandedChange: (String, Boolean) -> Unit,
    momentListHeader: LazyListScope.() -> Unit,
    discoverMomentContentWidth: Float,
    isPageActiveState: State<Boolean>
) {
    // Order matters: the caller's modifier sits outside the scroll semantics modifier in the
    // chain, and this combined chain is the one MomentList receives.
    val listModifier = modifier.then(recommendScrollSemanticsModifier)
    // Runs the measure-name check on the combined chain inside LayoutMeasureTagger's scope;
    // listModifier itself is passed on below as built.
    with(LayoutMeasureTagger) { listModifier.checkModifierName("Discover/Page/MomentListMeasure") }
    // The fixed content descriptions label the like, chat, status-card chat and highlight targets
    // for accessibility. The Float content width is converted to dp only here, so callers pass a
    // plain number.
    MomentList(
        momentPlatform = MomentPlatform.DISCOVER,
        modifier = listModifier,
        listState = listState,
        navController = navController,
        isMine = false,
        moments = moments,
        pagingState = pagingState,
        onLoadMore = momentListOnLoadMore,
        onLikeClick = momentListOnLikeClick,
        onChatClick = momentListOnChatClick,
        onImageClick = momentListOnImageClick,
        onTap = momentListOnTap,
        likeContentDescription = "Discover AutoConnect like button",
        chatContentDescription = "Discover chat entry",
        statusChatContentDescription =
            "Discover status card chat entry",
        onLongPress = momentListOnLongPress,
        expandedMomentIds = expandedMomentIds,
        highlightedMomentId = highlightedMomentId,
        highlightContentDescription = "Discover AutoConnect highlight target",
        highlightColors = resolvedAutoConnectChromeColorValues,
        likeTargetMomentId = autoConnectLikeTargetMomentId,
        onTextExpandedChange = momentListOnTextExpandedChange,
        header = momentListHeader,
        momentImageContentWidth = discoverMomentContentWidth.dp
    )
}
