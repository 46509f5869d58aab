/*
 * Renders one lazy-list row of the moment feed for the thread at a given index. It looks up the
 * card for the thread's representative moment and skips the row entirely when no card exists. For
 * folded threads it also creates one avatar painter and one animated scale. Both are shared
 * between the representative card and an avatar overlay that sits above a collapsed or expanded
 * view of the folded moments. Expansion is read from uiState by thread id and changed through
 * onThreadExpandedChange. A divider closes each rendered row.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.R
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread
import app.social.model.Moment
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

/**
 * items and cardByMomentId must agree on moment ids: a thread whose representative id is not a key
 * in the map produces no output at all for its index, not even the divider.
 */
private class TaraNetMomentFeedListItemContent(
    private val items: List<TaraNetMomentThread>,
    private val cardByMomentId: Map<String, MomentFeedCardUiModel>,
    private val uiState: MomentFeedUiState,
    private val isVisualObservationActive: Boolean,
    private val navController: NavController,
    private val momentContentWidth: Dp,
    private val momentImageScrollState: State<ScrollState?>,
    private val currentTaraColors: List<TaraAvatarColor?>,
    private val currentTaraAvatarUrl: String?,
    private val dispatchAnimationMomentIds: Set<String>,
    private val onDispatchAnimationFinished: (String) -> Unit,
    private val dispatchPanelEntryAnimationMomentIds: Set<String>,
    private val onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    private val onTextExpandedChange: (String, Boolean) -> Unit,
    private val canPerformNonDispatchInteraction: () -> Boolean,
    private val onDispatchDraftChange: (String, String) -> Unit,
    private val onAutoDispatchClick: (String) -> Unit,
    private val onManualDispatchClick: (String) -> Unit,
    private val visualUserScrollSequence: Int,
    private val mountedDispatchPanelMomentIds: MutableState<Set<String>>,
    private val onDispatchClick: (Moment) -> Unit,
    private val onLikeClick: (Moment) -> Unit,
    private val onChatClick: (Moment) -> Unit,
    private val onSettingsClick: (Moment) -> Unit,
    private val onThreadExpandedChange: (String, Boolean) -> Unit
) : LazyItemContent {
    @Composable
    override fun LazyItemScope.Content(index: Int) {
        // index must lie within items; an out-of-range index throws here.
        val thread = items[index]
        cardByMomentId[thread.representative.id]?.let { card ->
            val isFold = card.moment.text?.startsWith("VISUAL_FOLD_") == true
            val isOrdinary = card.moment.text == "VISUAL_ORDINARY_DISPATCH"
            // Expansion is keyed by the thread id, not by any moment id, so all moments of a
            // thread expand or collapse together.
            val expanded = thread.id in uiState.expandedMomentThreadIds
            val isFoldedAvatarThread = thread.isFolded
            // The painter is built only for folded threads. The same instance goes to
            // MomentFeedCard and to the overlay, so both draw from one image load.
            val sharedAvatarPainter = if (isFoldedAvatarThread) {
                val avatarSize = TaraNetScreenTokens.AvatarSize
                val context = LocalContext.current
                val sizePx = with(LocalDensity.current) { avatarSize.roundToPx() }
                // Keyed on url, context and pixel size, so the ImageRequest is rebuilt only when
                // one of them changes. A null or blank url yields a null model instead of a
                // request.
                val avatarModel = remember(card.authorAvatarUrl, context, sizePx) {
                    card.authorAvatarUrl
                        .takeIf { !it.isNullOrBlank() }
                        ?.let { url ->
                            ImageRequest.Builder(context)
                                .data(url)
                                .size(sizePx)
                                .build()
                        }
                }
                // The default avatar drawable serves as both placeholder and error image.
                rememberAsyncImagePainter(
                    model = avatarModel,
                    placeholder = painterResource(R.drawable.ic_default_user_avatar),
                    error = painterResource(R.drawable.ic_default_user_avatar),
                    contentScale = ContentScale.Crop
                )
            }
            else {
                null
            }
            val foldAvatarScale = if (isFoldedAvatarThread) {
                val target = if (expanded) 1f else 10f / 14f
                animateFloatAsState(target, tween(240, easing = FastOutSlowInEasing), label = "foldAvatarScale")
            }
            else {
                null
            }
            // Runs only when observation is on, the thread is folded and its text carries the fold
            // marker. Reading foldAvatarScale.value makes this block recompose on every animation
            // frame.
            if (isVisualObservationActive && foldAvatarScale != null && isFold) {
                // Coarse phase of the fold avatar scale, used as the observation key
                val visualPhase = foldAvatarScale.value.let { scale ->
                    when {
                        // Worked values: the collapsed target 0.714 is "small", 0.85 mid-animation
                        // is "intermediate", and 1.0 is "full". A collapse-to-expand run therefore
                        // passes through all three phases.
                        scale < 0.8f -> "small"
                        scale < 0.99f -> "intermediate"
                        else -> "full"
                    }
                }
                // Keyed on the phase string, so the log fires once per phase change rather than
                // once per frame.
                LaunchedEffect(visualPhase) {
                    VisualObservationLog.foldPhase(visualPhase)
                }
            }
            // The panel counts as mounted while this moment is the expanded dispatch target or
            // while its id remains in the shared mounted set. The card can therefore keep the
            // panel's space after expandedDispatchMomentId has moved on.
            val isDispatchPanelMounted = uiState.expandedDispatchMomentId == card.moment.momentId ||
                card.moment.momentId in mountedDispatchPanelMomentIds.value
            val onDispatchItemClick = MomentDispatchClickAction(onDispatchClick, card)
            val onLikeItemClick = MomentLikeClickAction(onLikeClick, card)
            val onChatItemClick = MomentChatClickAction(onChatClick, card)
            val onSettingsItemClick = MomentSettingsClickAction(onSettingsClick, card)
            MomentFeedCard(
                navController = navController,
                post = card,
                feedState = uiState,
                momentContentWidth = momentContentWidth,
                momentImageScrollState = momentImageScrollState,
                isFoldedAvatarCollapsed = isFoldedAvatarThread,
                topPadding = if (isFoldedAvatarThread) 4.dp else 22.dp,
                foldedAvatarPainter = sharedAvatarPainter,
                currentTaraColors = currentTaraColors,
                currentTaraAvatarUrl = currentTaraAvatarUrl,
                dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                onDispatchAnimationFinished = onDispatchAnimationFinished,
                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                shouldMaintainDispatchMountedSpace = isDispatchPanelMounted,
                onTextExpandedChange = onTextExpandedChange,
                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                onDispatchClick = onDispatchItemClick,
                onDispatchDraftChange = onDispatchDraftChange,
                onAutoDispatchClick = onAutoDispatchClick,
                onManualDispatchClick = onManualDispatchClick,
                onLikeClick = onLikeItemClick,
                onChatClick = onChatItemClick,
                onSettingsClick = onSettingsItemClick,
                visualObservationTag = when {
                    // Trace: text without either marker gives null. A marked moment in a
                    // non-folded thread gives "ordinary". In a folded thread, a fold or ordinary
                    // marker gives "fold_expanded" or "fold_collapsed" depending on expansion.
                    !isFold && !isOrdinary -> null
                    !isFoldedAvatarThread -> "ordinary"
                    expanded -> "fold_expanded"
                    else -> "fold_collapsed"
                },
                visualUserScrollSequence = visualUserScrollSequence
            )
            if (isFoldedAvatarThread) {
                // Folded moments are mapped to their cards, and any without a card are dropped
                // silently. The expanded list can therefore be shorter than thread.folded.
                val collapsedFolded = thread.folded
                val expandedFolded = collapsedFolded.mapNotNull { cardByMomentId[it.id] }
                Box(modifier = Modifier.fillMaxWidth()) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The collapsed summary leaves with a 90 ms fade plus a 120 ms shrink
                        // toward the top. No enter transition is given, so AnimatedVisibility's
                        // default enter applies.
                        AnimatedVisibility(
                            visible = !expanded,
                            exit = fadeOut(tween(90)) +
                                shrinkVertically(
                                    animationSpec = tween(120, easing = FastOutSlowInEasing),
                                    shrinkTowards = Alignment.Top
                                )
                        ) {
                            // This view receives onThreadExpandedChange and the interaction guard,
                            // so it is the entry point for expanding the thread.
                            FoldedThreadCollapsed(
                                thread = thread,
                                representativePost = card,
                                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                                onThreadExpandedChange = onThreadExpandedChange
                            )
                        }
                        // The expanded list enters with a 140 ms fade plus a 240 ms expand from
                        // the top and uses the default exit. Since both blocks sit in one column,
                        // both can occupy space during a toggle.
                        AnimatedVisibility(
                            visible = expanded,
                            enter = fadeIn(tween(140)) +
                                expandVertically(
                                    animationSpec = tween(240, easing = FastOutSlowInEasing),
                                    expandFrom = Alignment.Top
                                )
                        ) {
                            // The shared mountedDispatchPanelMomentIds state is passed down, so
                            // folded cards take part in the same mounted-panel tracking as the
                            // representative card.
                            FoldedThreadExpanded(
                                folded = expandedFolded,
                                feedState = uiState,
                                navController = navController,
                                momentContentWidth = momentContentWidth,
                                momentImageScrollState = momentImageScrollState,
                                currentTaraColors = currentTaraColors,
                                currentTaraAvatarUrl = currentTaraAvatarUrl,
                                dispatchAnimationMomentIds = dispatchAnimationMomentIds,
                                onDispatchAnimationFinished = onDispatchAnimationFinished,
                                dispatchPanelEntryAnimationMomentIds = dispatchPanelEntryAnimationMomentIds,
                                onDispatchPanelEntryAnimationConsumed = onDispatchPanelEntryAnimationConsumed,
                                onTextExpandedChange = onTextExpandedChange,
                                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                                onDispatchClick = onDispatchClick,
                                onDispatchDraftChange = onDispatchDraftChange,
                                onAutoDispatchClick = onAutoDispatchClick,
                                onManualDispatchClick = onManualDispatchClick,
                                onLikeClick = onLikeClick,
                                onChatClick = onChatClick,
                                onSettingsClick = onSettingsClick,
                                visualUserScrollSequence = visualUserScrollSequence,
                                mountedDispatchPanelMomentIds = mountedDispatchPanelMomentIds
                            )
                        }
                    }
                    // Both values are non-null exactly when the thread is folded. The check also
                    // smart-casts them for the call below.
                    if (sharedAvatarPainter != null && foldAvatarScale != null) {
                        // The overlay gets the animated State itself rather than its current
                        // value. Its click action bundles the interaction guard, the navController
                        // and the representative card.
                        foldAvatarOverlay(
                            foldedAvatarPainter = sharedAvatarPainter,
                            scaleProgress = foldAvatarScale,
                            avatarClickAction = FoldAvatarClickAction(
                                canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                                navController = navController,
                                representativePost = card
                            )
                        )
                    }
                }
            }
            // Each row that found a card ends with a divider, whether or not its thread is folded.
            TaraNetMomentFeedGroupDivider()
        }
    }
}
