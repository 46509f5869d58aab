/*
 * Renders the rows of the TaraNet moment feed in Compose: a hairline divider, a flat moment row, a
 * fold row for collapsed moments, and a fading avatar overlay. TaraNetMomentFeedFlatRow builds one
 * moment from an avatar column, TaraNetMomentFeedTitleRow, TaraNetMomentFeedBody, an action row
 * and an animated dispatch panel. Text expansion, the expanded dispatch panel and drafts are read
 * from MomentFeedUiState, and changes are reported upward through callbacks instead of being
 * stored here. Profile, mention, like, chat and settings taps first check
 * canPerformNonDispatchInteraction, while the dispatch button callback is passed through without
 * that check. In internal builds with an active test session, some rows measure their own layout
 * and record the results through AiTestTimelineRecorder.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.ui.components.moment.MomentImageList
import com.torlavel.social.ui.components.moment.MOMENT_MENTION_BODY_TYPOGRAPHY
import com.torlavel.social.ui.components.moment.parseMomentMentionRichText
import com.torlavel.social.ui.screens.DesignTokens.mentionColor
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.isTraversalGroup
import app.social.model.MomentFeedUiState
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.ThemeSurfaceClassifier
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.taranet.moment.dispatchPanel
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.utils.navigateWithDefaultDelay
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.torlavel.social.R
import com.torlavel.social.utils.DateUtils
import com.torlavel.social.utils.clickableWithoutDoubleClickNoIndication
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.torlavel.social.debug.AiTestVisualObservation
import com.torlavel.social.ui.screens.taranet.moment.MomentFeedLabel
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Horizontal padding shared by the flat row, the fold row and the start inset of the fold avatar
 * overlay.
 */
private val DefaultPadding = 16.dp

/**
 * Avatar footprint. When the avatar is hidden, rows put a Spacer of this size in its place so the
 * content column keeps the same start position. The fold row also uses it for its avatar box and
 * blank spacer.
 */
private val AvatarSize = 42.dp

/**
 * Gap between the avatar column and the content column in the flat row.
 */
private val SpacingMedium = 12.dp

/**
 * Start padding that separates the right-aligned timestamp from the author and state content in
 * the title row.
 */
private val smallSpacing = 6.dp
private val placeholderColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

@Composable
public fun TaraNetMomentFeedGroupDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(Color.White.copy(alpha = 0.05f)),
    )
}

/**
 * Text and images of one moment card. Long text is collapsed to five lines and gets a
 * toggle once it overflows.
 */
@Composable
public fun TaraNetMomentFeedBody(
    navController: NavController,
    card: MomentFeedCardUiModel,
    momentContentWidth: Float,
    deferInitialImageLoadWhile: State<Boolean>,
    textExpanded: Boolean,
    canPerformNonDispatchInteraction: () -> Boolean,
    onTextExpandedChange: (Boolean) -> Unit,
) {
    // Text and images are stacked 8 dp apart. Each part is left out when its data is null or
    // empty, so a card with neither renders an empty column.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Text made only of whitespace is treated like missing text, so no Text or toggle is
        // composed for it.
        card.moment.text?.takeIf { it.isNotBlank() }?.let { content ->
            var hasOverflow by remember(card.moment.momentId, content) {
                // Keyed on momentId and text. A composition reused for another card, or a card
                // whose text changed, starts unmeasured instead of keeping the previous toggle
                // visibility.
                mutableStateOf(false)
            }
            // Mentions become styled, tappable spans. A tap navigates to the "user/<id>" route
            // only if canPerformNonDispatchInteraction returns true at the moment of the tap.
            // Otherwise the tap does nothing.
            val renderedContent = content.parseMomentMentionRichText(
                mentionPrimary = mentionColor,
            ) { userId ->
                val navigateToUser: (String) -> Unit = { navController.navigate("user/$it") }
                if (canPerformNonDispatchInteraction()) {
                    navigateToUser(userId)
                }
            }
            // The selection container lets the user long-press and select the body text.
            SelectionContainer {
                // Collapsed text is capped at five lines and ends with an ellipsis; expanded text
                // uses Int.MAX_VALUE. Example: a seven-line post shows five lines, and
                // hasVisualOverflow turns true, which reveals the toggle below.
                Text(
                    text = renderedContent,
                    modifier = Modifier.semantics(mergeDescendants = false) {
                        // Uses the raw string, not the rich text, so screen readers hear the plain
                        // content. mergeDescendants = false keeps it a separate semantics node.
                        contentDescription = content
                    },
                    style = MOMENT_MENTION_BODY_TYPOGRAPHY,
                    maxLines = if (textExpanded) Int.MAX_VALUE else 5,
                    overflow = TextOverflow.Ellipsis,
                    onTextLayout = { result ->
                        // Overflow is only measured while the text is collapsed.
                        if (!textExpanded) {
                            // Updates are skipped while expanded, so hasOverflow stays true. That
                            // keeps the toggle on screen so the text can be collapsed again. If
                            // the expanded layout (which has no overflow) were measured, the
                            // toggle would disappear.
                            hasOverflow = result.hasVisualOverflow
                        }
                    },
                    color = Color.White.copy(alpha = 0.85f),
                )
            }
            // The toggle exists only after a collapsed layout has reported overflow. Short text
            // never gets one.
            if (hasOverflow) {
                // The label switches between two strings depending on textExpanded. The click
                // lambda is remembered with textExpanded as a key, so it is rebuilt when expansion
                // changes and negates the current value rather than a stale one.
                Text(
                    text = if (textExpanded) "收起" else "全文",
                    modifier = Modifier.semantics { role = Role.Button }
                        .clip(RoundedCornerShape(4.dp))
                        .clickableWithoutDoubleClick(
                            onClick = remember(textExpanded, canPerformNonDispatchInteraction, onTextExpandedChange) {
                                {
                                    // A blocked tap is dropped silently. Expansion is not toggled
                                    // here but reported to the caller, which must pass the new
                                    // textExpanded back in for the UI to change.
                                    if (canPerformNonDispatchInteraction()) {
                                        onTextExpandedChange(!textExpanded)
                                    }
                                }
                            },
                        ),
                    fontSize = 15.sp,
                    color = Color(0xFF7CA0D6),
                )
            }
        }
        // Images are rendered only for a non-null, non-empty list. The float width is passed as
        // dp, and momentId is passed as the owner key for the deferred initial load.
        card.moment.images?.takeIf { it.isNotEmpty() }?.let {
            MomentImageList(
                imageList = it,
                navController = navController,
                onBeforeImageNavigation = canPerformNonDispatchInteraction,
                imageContentDescription = "TaraNet moment image",
                knownContentWidth = momentContentWidth.dp,
                deferInitialLoadWhile = deferInitialImageLoadWhile,
                initialLoadOwnerKey = card.moment.momentId,
            )
        }
    }
}

private val taraColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

/**
 * Composes one moment as a full row: avatar, title, body, action row and, when mounted, the
 * dispatch panel. All flags are recomputed on each recomposition from card, uiState and the id
 * sets passed in. Every per-moment callback is bound to momentId before it is handed down.
 */
@Composable
internal fun TaraNetMomentFeedFlatRow(
    navController: NavController,
    card: MomentFeedCardUiModel,
    uiState: MomentFeedUiState,
    momentContentWidth: Float,
    deferInitialImageLoadWhile: androidx.compose.runtime.State<Boolean>,
    lineAbove: Boolean,
    lineBelow: Boolean,
    bottomPad: Float,
    hideAvatar: Boolean,
    avatarPainter: androidx.compose.ui.graphics.painter.Painter?,
    currentTaraColors: List<androidx.compose.ui.graphics.Color>,
    currentTaraAvatarUrl: String,
    dispatchAnimationMomentIds: Set<String>,
    onDispatchAnimationFinished: (String) -> Unit,
    dispatchPanelEntryAnimationMomentIds: Set<String>,
    onDispatchPanelEntryAnimationConsumed: (String) -> Unit,
    mountDispatchPanelTransition: Boolean,
    onTextExpandedChange: (String, Boolean) -> Unit,
    canPerformNonDispatchInteraction: () -> Boolean,
    onDispatchClick: () -> Unit,
    onDispatchDraftChange: (String, String) -> Unit,
    onAutoDispatchClick: (String) -> Unit,
    onManualDispatchClick: (String) -> Unit,
    onLikeClick: () -> Unit,
    onChatClick: () -> Unit,
    onSettingsClick: () -> Unit,
    visualDispatchWidthState: String?,
    visualUserScrollSequence: Int,
) {
    val momentId = card.moment.momentId
    val liked = card.moment.isLiked
    val dispatchTaraSent = card.isDispatchTaraSent
    // The send animation plays only while the id is queued and the card already reports Tara as
    // sent. A queued id on a card that has not been sent shows no animation.
    val dispatchAnimationActive = momentId in dispatchAnimationMomentIds && dispatchTaraSent
    // Only the one momentId held in uiState can be expanded, and never after dispatch. Sending
    // therefore collapses the panel even if expandedDispatchMomentId still names this card.
    val isDispatchExpanded = uiState.expandedDispatchMomentId == momentId && !dispatchTaraSent
    val animateDispatchPanelEntry = momentId in dispatchPanelEntryAnimationMomentIds
    val isManualDispatching = momentId in uiState.manualDispatchingMomentIds
    // Every visual observation below depends on this internal-build check.
    val isInternalReceiptRecorderActive = AnalyticsSchema.isInternalBuild()
    // Outside internal builds the session id is null and the session flow is not collected.
    val activeVisualSessionId = if (!isInternalReceiptRecorderActive) {
        null
    } else {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    }
    val isActiveVisualSession = AiTestVisualObservation.isActive(activeVisualSessionId, isInternalReceiptRecorderActive)
    // Width observation needs an active session, an open panel and a requested width state to
    // compare against.
    val shouldObserveDispatchWidth = isActiveVisualSession && isDispatchExpanded && visualDispatchWidthState != null
    val shouldObserveBottomDispatch = isActiveVisualSession &&
        isDispatchExpanded &&
        card.moment.text == "VISUAL_BOTTOM_DISPATCH"
    // These remembered holders are keyed on momentId and isDispatchExpanded. Each time the panel
    // opens, they start at null, so the first measurement after opening is always recorded.
    val lastBottomDispatchState = if (shouldObserveBottomDispatch) {
        remember(momentId, isDispatchExpanded) { mutableStateOf<String?>(null) }
    } else {
        null
    }
    val renderedDispatchWidthState = if (shouldObserveDispatchWidth) {
        remember(momentId, isDispatchExpanded) { mutableStateOf<String?>(null) }
    } else {
        null
    }
    // Captures the scroll sequence at the moment the panel opens. Example: captured 3, current 5
    // makes bottomDispatchUserScrolled true; current 3 keeps it false.
    val bottomDispatchInitialUserScrollSequence = if (shouldObserveBottomDispatch) {
        remember(momentId, isDispatchExpanded) { visualUserScrollSequence }
    } else {
        null
    }
    val bottomDispatchUserScrolled = bottomDispatchInitialUserScrollSequence != null &&
        visualUserScrollSequence > bottomDispatchInitialUserScrollSequence
    // The host view's height is used as the bottom edge of the visible window when checking panel
    // visibility.
    val hostView = if (shouldObserveBottomDispatch) LocalView.current else null
    val dispatchLayoutDensity = if (shouldObserveDispatchWidth) LocalDensity.current else null
    // Converts the content width from dp to pixels so it can be compared with the panel's measured
    // pixel width. It is null when width observation is off.
    val momentHostContentWidthPx = dispatchLayoutDensity?.run { momentContentWidth.dp.toPx() }
    // Reports the dispatch panel's measured width class and on-screen visibility to the test timeline.
    val visualDispatchObservationModifier = if (!shouldObserveDispatchWidth && !shouldObserveBottomDispatch) {
        // With neither observation active, the panel gets a plain Modifier and no layout callback
        // at all.
        Modifier
    } else {
        Modifier.onGloballyPositioned { coordinates ->
            if (shouldObserveDispatchWidth && renderedDispatchWidthState != null && momentHostContentWidthPx != null) {
                val requestedWidthState = visualDispatchWidthState
                if (requestedWidthState != null) {
                    // Any requested state other than "ordinary" counts as a fold request.
                    val isFoldRequested = requestedWidthState != "ordinary"
                    val isFoldExpandedRequested = requestedWidthState == "fold_expanded"
                    val measuredWidth = coordinates.size.width.toFloat()
                    val hostWidth = momentHostContentWidthPx
                    // Example: host width 400 px and panel width 380 px give a ratio of 0.95. That
                    // is "ordinary" when "ordinary" was requested, but "invalid" for a fold
                    // request, which must be at most 90% of the host. A zero size, or a panel
                    // wider than its host, is always "invalid".
                    val nextWidthState = when {
                        measuredWidth <= 0f ||
                            hostWidth <= 0f ||
                            measuredWidth > hostWidth ||
                            (isFoldRequested && measuredWidth / hostWidth > 0.90f) ||
                            (!isFoldRequested && measuredWidth / hostWidth < 0.90f) -> "invalid"
                        isFoldRequested && isFoldExpandedRequested -> "fold_expanded"
                        isFoldRequested -> "fold_collapsed"
                        else -> "ordinary"
                    }
                    // onGloballyPositioned runs on every layout pass, so an event is recorded only
                    // when the derived state changes.
                    if (nextWidthState != renderedDispatchWidthState.value) {
                        renderedDispatchWidthState.value = nextWidthState
                        AiTestTimelineRecorder.recordEvent("visual", "dispatch_width", nextWidthState)
                    }
                }
            }
            if (shouldObserveBottomDispatch && lastBottomDispatchState != null && hostView != null) {
                val bounds = coordinates.boundsInWindow()
                // The panel counts as visible when any part of it lies vertically between the
                // window top and the host view's height.
                val isVisible = bounds.bottom > 0f && bounds.top < hostView.height.toFloat()
                // Being offscreen takes priority. A visible panel is classified by whether the
                // user scrolled after it opened.
                val nextBottomState = when {
                    !isVisible -> "offscreen"
                    bottomDispatchUserScrolled -> "manual_visible"
                    else -> "auto_visible"
                }
                if (nextBottomState != lastBottomDispatchState.value) {
                    lastBottomDispatchState.value = nextBottomState
                    AiTestTimelineRecorder.recordEvent("visual", "bottom_dispatch", nextBottomState)
                }
            }
        }
    }
    // True only for the card whose text is a fixed prefix followed by the active session id. It is
    // passed on as isLikeCycleTestTarget.
    val isServerModalProbe = isInternalReceiptRecorderActive &&
        activeVisualSessionId != null &&
        card.moment.text ==
            "V320_MOMENT_FEED_SERVER_E2E_prod_moment_feed_like_cycle_ui_explicit_1_RUN_" +
            activeVisualSessionId

    // isTraversalGroup keeps accessibility traversal inside this row. The bottom padding comes
    // from the caller's bottomPad float, read as dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .semantics { isTraversalGroup = true }
            .background(Color(0xFF111111))
            .taraNetMomentThreadLine(lineAbove, lineBelow)
            .padding(start = DefaultPadding, top = 16.dp, end = DefaultPadding, bottom = bottomPad.dp),
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SpacingMedium),
                verticalAlignment = Alignment.Top,
            ) {
                // A hidden avatar still takes up AvatarSize, so title and body stay aligned with
                // neighbouring rows.
                if (hideAvatar) {
                    Spacer(modifier = Modifier.size(AvatarSize))
                } else {
                    // Avatar taps go to the author's profile through the delayed navigation
                    // helper, only when the interaction check passes.
                    TaraNetMomentFeedAvatar(
                        card.authorAvatarUrl,
                        avatarPainter,
                        Modifier
                            .semantics { role = Role.Image }
                            .clip(CircleShape)
                            .clickableWithoutDoubleClick {
                                if (canPerformNonDispatchInteraction()) {
                                    navController.navigateWithDefaultDelay(UserProfileRoute(userId = card.authorUserId))
                                }
                            },
                    )
                }
                // weight(1f) gives the content column all the width left after the avatar and the
                // 12 dp gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Author and settings taps are wrapped in the same interaction check
                        // before reaching navigation or onSettingsClick.
                        TaraNetMomentFeedTitleRow(
                            card = card,
                            isVisualObservationActive = isActiveVisualSession,
                            onAuthorClick = {
                                if (canPerformNonDispatchInteraction()) {
                                    navController.navigateWithDefaultDelay(UserProfileRoute(userId = card.authorUserId))
                                }
                            },
                            onSettingsClick = {
                                if (canPerformNonDispatchInteraction()) onSettingsClick()
                            },
                        )
                        // Expansion is read from uiState.expandedTextMomentIds, and the change
                        // callback is bound to this momentId.
                        TaraNetMomentFeedBody(
                            navController = navController,
                            card = card,
                            momentContentWidth = momentContentWidth,
                            deferInitialImageLoadWhile = deferInitialImageLoadWhile,
                            textExpanded = uiState.expandedTextMomentIds.contains(momentId),
                            canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                            onTextExpandedChange = { onTextExpandedChange(momentId, it) },
                        )
                    }
                    // Like and chat taps are checked first, but onDispatchClick is passed
                    // unchanged, so dispatch is not subject to canPerformNonDispatchInteraction.
                    // visibleLikeCount is null here.
                    TaraNetMomentFeedActionRow(
                        liked = liked,
                        isLikeCycleTestTarget = isServerModalProbe,
                        visibleLikeCount = null,
                        dispatched = dispatchTaraSent,
                        animateDispatchTransition = dispatchAnimationActive,
                        currentTaraColors = currentTaraColors,
                        visualThemeDispatchedTarget = card.moment.text == "VISUAL_THEME_DISPATCHED",
                        onLikeClick = {
                            if (canPerformNonDispatchInteraction()) onLikeClick()
                        },
                        onChatClick = {
                            if (canPerformNonDispatchInteraction()) onChatClick()
                        },
                        onDispatchClick = onDispatchClick,
                        onDispatchAnimationFinished = { onDispatchAnimationFinished(momentId) },
                    )
                }
            }
        }
        // When the caller does not mount the transition, the dispatch panel and its animation
        // state are not composed at all.
        if (mountDispatchPanelTransition) {
            // Created once per momentId. An already expanded panel with no pending entry animation
            // starts visible and skips the enter animation. With a pending entry animation it
            // starts hidden, and the effect below sets the target to visible so the animation
            // plays.
            val dispatchPanelVisibilityState = remember(momentId) {
                MutableTransitionState(isDispatchExpanded && !animateDispatchPanelEntry)
            }
            // Restarts on each change of isDispatchExpanded and moves the transition target. The
            // entry request is reported as consumed only when the panel is opening, so the caller
            // can drop the id from the entry set.
            LaunchedEffect(isDispatchExpanded) {
                dispatchPanelVisibilityState.targetState = isDispatchExpanded
                if (isDispatchExpanded && animateDispatchPanelEntry) {
                    onDispatchPanelEntryAnimationConsumed(momentId)
                }
            }

            // Entry fades in over 140 ms while expanding from the top over 240 ms. Exit is
            // quicker: a 90 ms fade and a 120 ms shrink toward the top.
            AnimatedVisibility(
                visibleState = dispatchPanelVisibilityState,
                enter = fadeIn(animationSpec = tween(durationMillis = 140)) +
                    expandVertically(
                        animationSpec = tween(
                            durationMillis = 240,
                            easing = FastOutSlowInEasing,
                        ),
                        expandFrom = Alignment.Top,
                    ),
                exit = fadeOut(animationSpec = tween(durationMillis = 90)) +
                    shrinkVertically(
                        animationSpec = tween(
                            durationMillis = 120,
                            easing = FastOutSlowInEasing,
                        ),
                        shrinkTowards = Alignment.Top,
                    ),
            ) {
                // A missing draft becomes an empty string. The panel is inset 54 dp when a thread
                // line is drawn above or below. The observation modifier comes after the padding,
                // so the measured width excludes that inset and the 9 dp top padding.
                dispatchPanel(
                    draft = uiState.dispatchDraftByMomentId[momentId].orEmpty(),
                    onDraftChange = { onDispatchDraftChange(momentId, it) },
                    onAutoDispatch = { onAutoDispatchClick(momentId) },
                    onManualDispatch = { onManualDispatchClick(momentId) },
                    modifier = Modifier
                        .padding(start = if (lineAbove || lineBelow) 54.dp else 0.dp, top = 9.dp)
                        .then(visualDispatchObservationModifier),
                    currentTaraColors = currentTaraColors,
                    isManualDispatching = isManualDispatching,
                    renderedDispatchWidthState?.value,
                    isSuggestionMode = card.moment.text == "VISUAL_THEME_SUG",
                    isBottomDispatch = card.moment.text == "VISUAL_BOTTOM_DISPATCH",
                    avatar = { TaraNetMomentFeedDispatchAvatar(currentTaraAvatarUrl, currentTaraColors) },
                )
            }
        }
    }
}

val gradientColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))
/**
 * Marker text that selects the card whose header layout is observed during a visual session.
 */
private const val VISUAL_LONG_CARD_TEXT = "VISUAL_LONG_HEADER"
/**
 * Held in a single val so the settings icon reuses one semantics lambda. Its content description
 * serves as the icon's visibility marker, since the Icon itself passes null.
 */
private val TaraNetMomentFeedIconSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "tara-sensor-icon-visible"
}
/**
 * Shows the author name, an optional state emoji and description, a right-aligned timestamp and a
 * settings icon. For the marker card during an active session, a state holder collects line counts
 * and window bounds from each part so the layout can be judged.
 */
@Composable
fun TaraNetMomentFeedTitleRow(
    card: MomentFeedCardUiModel,
    isVisualObservationActive: Boolean,
    onAuthorClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    val isVisualLongCard = card.moment.text == VISUAL_LONG_CARD_TEXT
    // Keyed on momentId. On every other card it is null, so no measurement callbacks are wired and
    // no effect runs.
    val visualState = if (isVisualObservationActive && isVisualLongCard) {
        remember(card.moment.momentId) { TaraNetMomentStateHolder() }
    } else {
        null
    }
    visualState?.let { state ->
        // Once every measured part has reported, records whether the header layout is valid
        // (each text on a single line and no overlapping bounds).
        LaunchedEffect(
            state.likeCount.intValue,
            state.commentCount.intValue,
            state.shareCount.intValue,
            state.selectedMoment.value,
            state.actionBounds.value,
            state.pendingUpload.value,
        ) {
            // The holder's fields are reused: author lines go into likeCount, state lines into
            // commentCount and timestamp lines into shareCount. Author bounds go into
            // selectedMoment, state bounds into actionBounds and timestamp bounds into
            // pendingUpload.
            val selectedMomentBounds = state.selectedMoment.value
            val actionBounds = state.actionBounds.value
            val pendingUploadBounds = state.pendingUpload.value
            // Nothing is recorded until all three line counts are positive and all three bounds
            // have arrived. Before that the header has no layout state.
            if (state.likeCount.intValue > 0 &&
                state.commentCount.intValue > 0 &&
                state.shareCount.intValue > 0 &&
                selectedMomentBounds != null &&
                actionBounds != null &&
                pendingUploadBounds != null
            ) {
                // Example: an author name that wraps to two lines makes the layout "invalid" even
                // when no bounds overlap.
                val hasActionCountOf1 = state.likeCount.intValue == 1 &&
                    state.commentCount.intValue == 1 &&
                    state.shareCount.intValue == 1
                val isOverlap = selectedMomentBounds.overlaps(actionBounds) ||
                    selectedMomentBounds.overlaps(pendingUploadBounds) ||
                    actionBounds.overlaps(pendingUploadBounds)
                val layoutState = if (hasActionCountOf1 && !isOverlap) "valid" else "invalid"
                // The result is stored so the Row below can expose it as its content description.
                state.errorMessage.value = layoutState
                AiTestTimelineRecorder.recordEvent(
                    topic = "visual",
                    key = "header_layout",
                    value = layoutState,
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (visualState?.errorMessage?.value != null) {
                    // The content description becomes "state:taranet-header-layout-" followed by
                    // "valid" or "invalid".
                    Modifier.semantics { contentDescription = "state:taranet-header-layout-${visualState.errorMessage.value}" }
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Outside observation every measurement callback is null, so the leading content
            // reports nothing.
            TaraNetMomentFeedLeadingTitleContent(
                authorName = card.authorName,
                emojiUrl = card.moment.state.emojiUrl,
                stateDesc = card.moment.state.desc.takeIf { it.isNotBlank() },
                onAuthorClick = onAuthorClick,
                onAuthorLineCount = visualState?.let { state -> { state.likeCount.intValue = it } },
                onAuthorBounds = visualState?.let { state ->
                    { state.selectedMoment.value = it }
                },
                onStateLineCount = visualState?.let { state -> { state.commentCount.intValue = it } },
                onStateBounds = visualState?.let { state -> { state.actionBounds.value = it } },
            )
            // The timestamp box takes the width left in the inner row and sits at its end. Its
            // text stays on one line and is clipped instead of wrapping.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = smallSpacing),
                contentAlignment = Alignment.CenterEnd,
            ) {
                Text(
                    text = run {
                        DateUtils.formatSecondsTimestamp(card.moment.createTime)
                    },
                    modifier = visualState?.let { state ->
                        Modifier.onGloballyPositioned {
                            state.pendingUpload.value = it.boundsInWindow()
                        }
                    } ?: Modifier,
                    color = Color.White.copy(alpha = 0.4f),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Clip,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = { textLayoutResult ->
                        visualState?.let { state ->
                            state.shareCount.intValue = textLayoutResult.lineCount
                        }
                    }
                )
            }
        }
        // Placed outside the weighted inner row, so it sits at the far end at a fixed 28 by 26 dp,
        // with the tap area clipped to rounded corners.
        Icon(
            painter = painterResource(R.drawable.ic_topbar_more),
            contentDescription = null,
            modifier = Modifier.padding(start = 2.dp).size(width = 28.dp, height = 26.dp).semantics(mergeDescendants = false, properties = TaraNetMomentFeedIconSemantics)
                .clip(RoundedCornerShape(8.dp))
                .clickableWithoutDoubleClick(onClick = onSettingsClick),
            tint = Color.White.copy(alpha = 0.4f),
        )
    }
}

/**
 * Draws an avatar whose alpha follows progressState. Because the value is read inside
 * graphicsLayer, progress changes update the layer without recomposing this function. Taps call
 * onAvatarClick with no ripple.
 */
@Composable
fun TaraNetMomentFeedFoldAvatarOverlay(

    painter: Painter,

    progressState: State<Float>,

    onAvatarClick: () -> Unit

) {

    Image(

        painter = painter,

        contentDescription = null,

        modifier = Modifier

            .padding(start = DefaultPadding, top = 12.dp)

            .size(AvatarSize)

            .semantics(mergeDescendants = false) { role = Role.Image }

            .graphicsLayer { alpha = progressState.value }

            .clip(CircleShape)

            .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)

            .clickableWithoutDoubleClickNoIndication(onClick = onAvatarClick),

        contentScale = ContentScale.Crop

    )

}

/**
 * A row that stands in for folded moments. It shows the viewer's avatar (or a same-size gap), a
 * blank spacer and MomentFeedLabel with the enter count. Tapping the label calls onEnterFold. The
 * thread line is drawn above the row only.
 */
@Composable
fun TaraNetMomentFeedFoldRow(
    enterCount: Int,
    viewerAvatarUrl: String?,
    showViewerAvatar: Boolean = true,
    onEnterFold: () -> Unit
) {
    // Only debug builds label the blank area for accessibility tooling
    val debugBlankAreaLabel = if (AnalyticsSchema.isInternalBuild()) "TaraNet moment fold blank area" else null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF111111))
            .taraNetMomentThreadLine(true, false)
            .padding(
                start = DefaultPadding,
                top = 12.dp,
                end = DefaultPadding,
                bottom = 20.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (showViewerAvatar) {
            Box(
                modifier = Modifier.size(AvatarSize),
                contentAlignment = Alignment.Center
            ) {
                // A null or blank URL becomes a null model, so the default avatar resource is
                // shown. The same resource is used as the placeholder and on load errors. The 30
                // dp image is centred in the larger avatar box.
                AsyncImage(
                    model = viewerAvatarUrl?.takeIf { it.isNotBlank() },
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape),
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(id = R.drawable.ic_default_user_avatar),
                    error = painterResource(id = R.drawable.ic_default_user_avatar)
                )
            }
        } else {
            // Keeps the label at the same start offset when the viewer avatar is hidden.
            Spacer(modifier = Modifier.size(AvatarSize))
        }
        // A 10 dp gap as tall as the avatar. In internal builds it also carries a content
        // description.
        Spacer(
            modifier = Modifier
                .width(10.dp)
                .height(AvatarSize)
                .then(
                    debugBlankAreaLabel?.let { label ->
                        Modifier.semantics { contentDescription = label }
                    } ?: Modifier
                )
        )
        // The label is shifted 6 dp down from the top-aligned row.
        MomentFeedLabel(
            enterCount = enterCount,
            onEnterFold = onEnterFold,
            modifier = Modifier.padding(top = 6.dp)
        )
    }
}
