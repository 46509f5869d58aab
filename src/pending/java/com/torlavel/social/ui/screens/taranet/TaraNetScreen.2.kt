package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.AnalyticsSchema
import com.torlavel.social.debug.ThemeSurfaceClassifier
import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.ui.screens.taranet.moment.dispatchPanel
import com.torlavel.social.utils.clickableWithFeedback
import com.torlavel.social.utils.navigateWithDefaultDelay

private val DefaultPadding = 16.dp
private val SpacingMedium = 12.dp
private val smallSpacing = 6.dp
private val taraColors = listOf(Color(0xFFE4A2F6), Color(0xFFF7A1B6))

private val AvatarSize = 42.dp
@Composable
private fun TaraNetMomentFeedFlatRow(
    navController: NavController,
    card: MomentFeedCardUiModel,
    uiState: MomentFeedUiState,
    momentContentWidth: Float,
    deferInitialImageLoadWhile: androidx.compose.runtime.State<Boolean>,
    lineAbove: Boolean,
    lineBelow: Boolean,
    bottomPad: Float,
    hideAvatar: Boolean,
    avatarPainter: androidx.compose.ui.graphics.painter.Painter,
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
    // The dispatch animation plays only once the Tara has been sent. An id left in the set for an
    // unsent moment has no effect.
    val dispatchAnimationActive = momentId in dispatchAnimationMomentIds && dispatchTaraSent
    // A moment whose Tara was already sent never shows the dispatch panel as expanded, even if it
    // is still the expanded id in the ui state.
    val isDispatchExpanded = uiState.expandedDispatchMomentId == momentId && !dispatchTaraSent
    val animateDispatchPanelEntry = momentId in dispatchPanelEntryAnimationMomentIds
    val isManualDispatching = momentId in uiState.manualDispatchingMomentIds
    val isInternalReceiptRecorderActive = AnalyticsSchema.isInternalBuild()
    // The test-session flow is collected only in internal builds. Other builds never subscribe,
    // and the visual observers below stay off.
    val activeVisualSessionId = if (!isInternalReceiptRecorderActive) {
        null
    } else {
        AiTestTimelineRecorder.activeSession.collectAsState().value
    }
    val isActiveVisualSession = ThemeSurfaceClassifier.isThemeMatch(activeVisualSessionId, isInternalReceiptRecorderActive)
    // Width observation needs an active matching session, an expanded panel and a requested width
    // class. Without a request, dispatchPanel receives a null width state.
    val shouldObserveDispatchWidth = isActiveVisualSession && isDispatchExpanded && visualDispatchWidthState != null
    val shouldObserveBottomDispatch = isActiveVisualSession &&
        isDispatchExpanded &&
        card.moment.text == "VISUAL_BOTTOM_DISPATCH"
    // Both observation states are remembered per moment and expansion, so closing and reopening
    // the panel starts from null and the first observed label is always recorded.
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
    val bottomDispatchInitialUserScrollSequence = if (shouldObserveBottomDispatch) {
        remember(momentId, isDispatchExpanded) { visualUserScrollSequence }
    } else {
        null
    }
    // The scroll sequence is captured when the bottom panel opens. Any later increase means the
    // user scrolled, so a visible panel is then reported as "manual_visible" rather than
    // "auto_visible".
    val bottomDispatchUserScrolled = bottomDispatchInitialUserScrollSequence != null &&
        visualUserScrollSequence > bottomDispatchInitialUserScrollSequence
    val hostView = if (shouldObserveBottomDispatch) LocalView.current else null
    val dispatchLayoutDensity = if (shouldObserveDispatchWidth) LocalDensity.current else null
    // The content width is given in dp and converted to pixels, so it can be compared with the
    // measured panel size, which is in pixels.
    val momentHostContentWidthPx = dispatchLayoutDensity?.run { momentContentWidth.dp.toPx() }
    // Reports the dispatch panel's measured width class and on-screen visibility to the test timeline.
    val visualDispatchObservationModifier = if (!shouldObserveDispatchWidth && !shouldObserveBottomDispatch) {
        Modifier
    } else {
        // Runs on every layout pass, so each observer writes its state and records an event only
        // when the derived label differs from the last one, keeping the timeline free of repeats.
        Modifier.onGloballyPositioned { coordinates ->
            if (shouldObserveDispatchWidth && renderedDispatchWidthState != null && momentHostContentWidthPx != null) {
                val requestedWidthState = visualDispatchWidthState
                if (requestedWidthState != null) {
                    val isFoldRequested = requestedWidthState != "ordinary"
                    val isFoldExpandedRequested = requestedWidthState == "fold_expanded"
                    val measuredWidth = coordinates.size.width.toFloat()
                    val hostWidth = momentHostContentWidthPx
                    // The panel must fill at least 90% of the host width when the request is
                    // "ordinary" and at most 90% for either fold request. For example, a 300px
                    // panel in a 400px host gives 0.75, which is "invalid" for "ordinary" and
                    // valid for a fold request. A zero width, or a panel wider than its host, is
                    // always "invalid".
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
                    if (nextWidthState != renderedDispatchWidthState.value) {
                        renderedDispatchWidthState.value = nextWidthState
                        AiTestTimelineRecorder.recordEvent("visual", "dispatch_width", nextWidthState)
                    }
                }
            }
            if (shouldObserveBottomDispatch && lastBottomDispatchState != null && hostView != null) {
                val bounds = coordinates.boundsInWindow()
                // The panel counts as visible when any part of its window bounds overlaps the host
                // view's vertical extent (bottom below 0, top above the view height).
                val isVisible = bounds.bottom > 0f && bounds.top < hostView.height.toFloat()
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
    // This row is a server end-to-end probe only when its text equals the fixed prefix followed by
    // the active session id, which ties the probe to a single run.
    val isServerModalProbe = isInternalReceiptRecorderActive &&
        activeVisualSessionId != null &&
        card.moment.text ==
            "V320_MOMENT_FEED_SERVER_E2E_prod_moment_feed_like_cycle_ui_explicit_1_RUN_" +
            activeVisualSessionId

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
                // A hidden avatar still reserves its full size, so the text column keeps the same
                // left edge across rows in a thread.
                if (hideAvatar) {
                    Spacer(modifier = Modifier.size(AvatarSize))
                } else {
                    TaraNetMomentAvatar(
                        card.authorAvatarUrl,
                        avatarPainter,
                        Modifier
                            .semantics { role = Role.Image }
                            .clip(CircleShape)
                            .clickableWithFeedback {
                                // Every non-dispatch action is gated by
                                // canPerformNonDispatchInteraction, so taps on the avatar, title,
                                // settings, like and chat are ignored while it returns false. The
                                // dispatch click is not gated.
                                if (canPerformNonDispatchInteraction()) {
                                    navController.navigateWithDefaultDelay(UserProfileRoute(userId = card.authorUserId))
                                }
                            },
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        MomentFeedTitleRow(
                            card = card,
                            showThemeReceiptAction = isActiveVisualSession,
                            onAvatarClick = {
                                if (canPerformNonDispatchInteraction()) {
                                    navController.navigateWithDefaultDelay(UserProfileRoute(userId = card.authorUserId))
                                }
                            },
                            onSettingsClick = {
                                if (canPerformNonDispatchInteraction()) onSettingsClick()
                            },
                        )
                        TaraNetMomentFeedBody(
                            navController = navController,
                            card = card,
                            momentContentWidth = momentContentWidth,
                            deferInitialImageLoadWhile = deferInitialImageLoadWhile,
                            isExpanded = uiState.expandedTextMomentIds.contains(momentId),
                            canPerformNonDispatchInteraction = canPerformNonDispatchInteraction,
                            onTextExpandedChange = { onTextExpandedChange(momentId, it) },
                        )
                    }
                    momentFeedActionRow(
                        liked = liked,
                        isServerE2eCycle = isServerModalProbe,
                        null,
                        dispatchTaraSent = dispatchTaraSent,
                        dispatchAnimationActive = dispatchAnimationActive,
                        currentTaraColors = currentTaraColors,
                        isThemeDispatched = card.moment.text == "VISUAL_THEME_DISPATCHED",
                        onLike = {
                            if (canPerformNonDispatchInteraction()) onLikeClick()
                        },
                        onChat = {
                            if (canPerformNonDispatchInteraction()) onChatClick()
                        },
                        onDispatchClick = onDispatchClick,
                        onDispatchAnimationDone = { onDispatchAnimationFinished(momentId) },
                    )
                }
            }
        }
        if (mountDispatchPanelTransition) {
            // Keyed by moment id so a recycled row for another moment gets fresh visibility. It
            // starts already visible when the panel is expanded and no entry animation is pending,
            // so it appears without animating. Otherwise it starts hidden, and setting the target
            // then runs the enter transition.
            val dispatchPanelVisibilityState = remember(momentId) {
                MutableTransitionState(isDispatchExpanded && !animateDispatchPanelEntry)
            }
            // Keyed on the expanded flag only, so the panel's target follows each open or close.
            // The entry-animation id is consumed only after an animated open starts, which keeps
            // the one-shot entry from replaying.
            LaunchedEffect(isDispatchExpanded) {
                dispatchPanelVisibilityState.targetState = isDispatchExpanded
                if (isDispatchExpanded && animateDispatchPanelEntry) {
                    onDispatchPanelEntryAnimationConsumed(momentId)
                }
            }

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
                    avatar = { dispatchPanelAvatar(currentTaraAvatarUrl, currentTaraColors) },
                )
            }
        }
    }
}
